/*
 * Seeks the script body's player to a stored position, then finishes the sync on the event thread
 * through PlayFinishTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class PlayRequestTask implements Runnable {
	final boolean resume;
	final ResultCallback callback;
	final long seekPosition;
	final Edit2ScriptBody body;

	PlayRequestTask(Edit2ScriptBody body, boolean resume, ResultCallback callback, long seekPosition) {
		this.body = body;
		this.resume = resume;
		this.callback = callback;
		this.seekPosition = seekPosition;
	}

	@Override
	public void run() {
		// A resume request is refused while seeks are still queued: the callback gets false, and
		// neither the seek nor PlayFinishTask runs.
		if (body.seekQueue.pendingCount() > 0 && resume) {
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		body.seekInPlayer(seekPosition);
		EventQueue.invokeLater(new PlayFinishTask(this));
	}
}
