package com.lorromex.display;

/**
 * Centres a newly shown panel preview on the capture area and shows it.
 */
class PreviewPanelPlacer implements Runnable {
	final ControlFrame frame;

	PreviewPanelPlacer(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		if (frame.webCamWindow == null) {
			return;
		}
		frame.webCamWindow.setLocation3(frame.centerInRect(frame.getCaptureRect(), frame.webCamWindow.getSize2()));
		frame.webCamWindow.setSuspended(false);
		frame.webCamWindow.setVisible2(true);
	}
}
