/*
 * Handles the export outcome: a false result refreshes the owner's edit context, and success
 * queues an OverlayTimingRunnable on the event thread carrying the clip duration.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class VideoAddResultCallback implements ResultCallback<Boolean> {
	@Override
	public void onResult(Boolean result) {
		if(!result) {
			parent.owner.editContext.refresh();
			return;
		}
		EventQueue.invokeLater(new OverlayTimingRunnable(this));
	}

	VideoAddResultCallback(VideoAddCallback parent, long timestamp) {
		this.parent = parent;
		this.timestamp = timestamp;
	}

	final VideoAddCallback parent;
	final long timestamp;
}
