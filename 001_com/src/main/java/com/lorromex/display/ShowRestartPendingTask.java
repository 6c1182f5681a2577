/*
 * Runnable that calls showRestartPendingWindow on the control frame.
 */
package com.lorromex.display;

class ShowRestartPendingTask implements Runnable {
	final ControlFrameV2 controlFrame;

	ShowRestartPendingTask(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
	}

	@Override
	public void run() {
		controlFrame.showRestartPendingWindow();
	}
}
