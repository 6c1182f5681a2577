package com.lorromex.display;

/**
 * Hides the audio and screen buttons of the control frame; either may be null and is skipped.
 */
class DisableOverlaysTask implements Runnable {
	final StartCaptureCallback owner;

	DisableOverlaysTask(StartCaptureCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		if (owner.parent.controlFrame.audioButton != null) {
			owner.parent.controlFrame.audioButton.setShowing(false);
		}
		if (owner.parent.controlFrame.screenButton != null) {
			owner.parent.controlFrame.screenButton.setShowing(false);
		}
	}
}
