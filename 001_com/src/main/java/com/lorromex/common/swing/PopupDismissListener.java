package com.lorromex.common.swing;

import com.lorromex.common.Logger3;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PopupDismissListener implements AWTEventListener {
	Window window;
	Runnable onDismiss;

	// Runs 'onDismiss' when the user presses the mouse in any window other
	// than 'window'.
	public PopupDismissListener(Window window, Runnable onDismiss) {
		this.window = window;
		this.onDismiss = onDismiss;
	}
	
	public void eventDispatched(AWTEvent e) {
		try {
			// The cast assumes only mouse events are delivered; any other event lands in the catch
			// and dismisses.
			MouseEvent me = (MouseEvent)e;
			Component mc = me.getComponent();
			if (me.getComponent() != null && me.getID() == MouseEvent.MOUSE_PRESSED && mc.isShowing()) {
				// A press inside another window dismisses the popup.
				Window pressedWindow = SwingUtilities.getWindowAncestor(mc);
				// Presses inside the popup's own window are ignored and keep the listener
				// registered.
				if (window != pressedWindow) {
					try {
						// onDismiss runs only while the popup window is showing, but the listener
						// is removed either way.
						if(window != null && window.isShowing())
							onDismiss.run();
					} finally {
						// Stop listening after the first press outside the window
						Toolkit.getDefaultToolkit().removeAWTEventListener(this);
					}
				}
			}
		} catch(Exception ex) {
			// Better safe than sorry; if we can't figure out
			// what was clicked, the popup is potentially stuck
			// on.
			Logger3.error("Failed to check if menu should still be here so hiding it!", ex);
			onDismiss.run();

			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		}

	}
}
