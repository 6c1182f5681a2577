package com.lorromex.display;

/**
 * In webcam-only mode, puts the control bar below the webcam preview.
 */
class LayoutApplier implements Runnable {
	final ControlFrame frame;

	LayoutApplier(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		if (frame.webCamWindow != null) {
			frame.positionControlsBelowWebCam();
		}
	}
}
