/*
 * When the popup's tracked window closes, schedules the tracker's refresh if focus was in that
 * popup: either the manager instance reports the closed window as its focus window, or its
 * component descends from the popup.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PopupWindowCloseListener extends WindowAdapter {
	final PopupWindowTracker tracker;

	PopupWindowCloseListener(PopupWindowTracker aTracker) {
		super();
		tracker = aTracker;
	}

	public void windowClosed(WindowEvent e) {
		ComponentRef cr = SOMKeyboardFocusManager.getManagerInstance();
		Component fo = (cr == null ? null : cr.getComponent());
		Window focusWindow = (cr == null ? null : cr.getWindow());
		boolean restoreFocus;
		if (focusWindow == tracker.window) {
			restoreFocus = true;
		} else if (fo != null) {
			restoreFocus = (javax.swing.SwingUtilities.isDescendingFrom(fo, tracker.trigger
					.getPopup()));
		} else {
			restoreFocus = false;
		}
		if (restoreFocus) {
			tracker.scheduleRefresh();
		}
	}
}
