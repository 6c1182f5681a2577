/*
 * Base for menu views on the control frame: attachTo keeps the floating window, re-raises the mic
 * menu window by turning always-on-top off and on, then keeps the new window on top.
 */
package com.lorromex.display;

abstract class ControlFrameMenuBase implements MenuViewCallback {
    protected FloatingWindow window;
	final com.lorromex.display.ControlFrameV2 controlFrame;

    ControlFrameMenuBase(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
		window = null;
	}

    @Override
    public void attachTo(FloatingWindow floatingWindow) {
		window = floatingWindow;
		controlFrame.micMenu.getMenuWindow().setAlwaysOnTop(
				false);
		controlFrame.micMenu.getMenuWindow().setAlwaysOnTop(
				true);
		window.setAlwaysOnTop(true);
	}
}
