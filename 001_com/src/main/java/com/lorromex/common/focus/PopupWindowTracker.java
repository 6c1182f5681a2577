/*
 * Follows the window that holds a popup, keeping one PopupWindowCloseListener on it and moving
 * that listener when the popup moves to another window. Hierarchy events never clear the window;
 * only a forced call does, which also queues a refresh when focus is still inside the popup.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowListener;

class PopupWindowTracker implements HierarchyListener {
	Window window;
	WindowListener windowListener;
	
	final PopupTrigger trigger;
	
	PopupWindowTracker(PopupTrigger aTrigger) {
		trigger = aTrigger;
		windowListener = new PopupWindowCloseListener(this);
	}
	
	public void hierarchyChanged(HierarchyEvent e) {
		setWindow (javax.swing.SwingUtilities.getWindowAncestor(trigger.popup), false);
	}
	
	final void setWindow(Window aWindow, boolean force) {
		if (window != aWindow) {
			// A popup leaving its window keeps the old listener until PopupRefreshTask forces the
			// reset.
			if (aWindow == null && !force) return;
			if (window != null) {
				window.removeWindowListener(windowListener);
			}
			window = aWindow;
			if (window != null) {
				window.addWindowListener(windowListener);
			} else {
				// The popup has no window any more; restore focus if it was inside the popup
				Component fo = SOMKeyboardFocusManager.getCurrentFocusOwner();
				if (fo != null && javax.swing.SwingUtilities.isDescendingFrom(fo,trigger.getPopup())) {
					scheduleRefresh();
				}
			}
		}
	}
	
	final void scheduleRefresh() {
		javax.swing.SwingUtilities.invokeLater(new PopupRefreshTask(this));
	}
}
