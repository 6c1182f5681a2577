package com.lorromex.display;

/**
 * Shows the webcam preview after the delay Mac needs.
 */
class PanelShower implements Runnable {
	final ControlFrame frame;

	PanelShower(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		if (frame.webCamWindow != null) {
			frame.webCamWindow.setVisible2(true);
		}
	}
}
