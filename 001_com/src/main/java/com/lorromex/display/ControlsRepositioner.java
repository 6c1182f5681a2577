package com.lorromex.display;

/**
 * Places the control bar under the capture area once the bar has been built and shown.
 */
class ControlsRepositioner implements Runnable {
	final ControlFrame frame;

	ControlsRepositioner(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.centerControls();
	}
}
