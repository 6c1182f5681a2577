/*
 * Runnable that repositions the control frame's mic menu, then turns its window's always-on-top
 * flag off and on again to raise it.
 */
package com.lorromex.display;

class AlwaysOnTopRefresher implements Runnable {
	final com.lorromex.display.ControlFrameV2 controlFrame;

	AlwaysOnTopRefresher(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
	}

	@Override
	public void run() {
		controlFrame.micMenu.reposition();
		controlFrame.micMenu.getMenuWindow().setAlwaysOnTop(false);
		controlFrame.micMenu.getMenuWindow().setAlwaysOnTop(true);
	}
}
