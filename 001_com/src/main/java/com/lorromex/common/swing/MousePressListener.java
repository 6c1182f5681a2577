/*
 * Sets the tracked component's MOUSE_PRESSED_KEY client property to true on press and to false on
 * release, each time followed by the tracker's updateState so the mouse-active and active flags
 * are recomputed afterwards.
 */
package com.lorromex.common.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressListener extends MouseAdapter {
	final ComponentStateTracker tracker;


	MousePressListener(ComponentStateTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		tracker.component.putClientProperty(ComponentUtil.MOUSE_PRESSED_KEY, Boolean.TRUE);
		tracker.updateState();
	}
	

	@Override
	public void mouseReleased(MouseEvent e) {
		tracker.component.putClientProperty(ComponentUtil.MOUSE_PRESSED_KEY, Boolean.FALSE);
		tracker.updateState();
	}
}
