/*
 * Runnable that calls applyWebCamSelection on the object two owners above the given
 * RecordStartRunnable.
 */
package com.lorromex.display;

class WebCamSelectionApplyTask implements Runnable {
	final RecordStartRunnable owner;

	WebCamSelectionApplyTask(RecordStartRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.owner.applyWebCamSelection();
	}
}
