/*
 * Clears the busy state of the audio and screen buttons reached through the callback's parent
 * chain, skipping either button when it is null.
 */
package com.lorromex.display;

class DisableOverlaysTask implements Runnable {
	final StartCaptureCallback owner;

	DisableOverlaysTask(StartCaptureCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		if (owner.parent.owner.audioButton != null) {
			owner.parent.owner.audioButton.setBusy(false);
		}
		if (owner.parent.owner.screenButton != null) {
			owner.parent.owner.screenButton.setBusy(false);
		}
	}
}
