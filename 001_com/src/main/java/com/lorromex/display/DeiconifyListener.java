package com.lorromex.display;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Tells the control bar when the recorder's frame is minimised or restored.
 */
class DeiconifyListener implements WindowStateListener {
	final ControlFrame frame;

	DeiconifyListener(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		frame.onWindowStateChanged((e.getNewState() & Frame.ICONIFIED) != 0);
	}
}
