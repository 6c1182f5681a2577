/*
 * Passes timeline progress and completion to an optional delegate, marks the owning player stopped
 * on completion, and swallows one completion while a seek is pending.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;

class DoneCallbackFilter implements TimelineProgressListener {

	final TimelineProgressListener delegate;

	final MediaPlayer owner;

	DoneCallbackFilter(MediaPlayer owner, TimelineProgressListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	public void onProgress(long timeMs) {
		if (delegate != null)
			delegate.onProgress(timeMs);

	}

	public void onDone(boolean aborted) {
		// Cleared before the seek check, so the player reads as stopped even when the event is
		// swallowed.
		owner.running = false;

		//if told to ignore this done event, swallow it once
		if (owner.seekPending) {
			Log.info((Object) "Told to ignore done so not calling.");
			owner.seekPending = false;
			return;
		}

		if (delegate != null)
			delegate.onDone(aborted);

	}

}
