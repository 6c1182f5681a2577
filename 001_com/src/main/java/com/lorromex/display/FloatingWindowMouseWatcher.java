/*
 * Watches mouse events application-wide and tells a floating window's exit listeners when the
 * pointer moves from inside the window's on-screen bounds to outside them. The window is held
 * through a weak reference, and the first event after it has been collected unregisters the
 * watcher from the toolkit. wasInside carries the inside state from one event to the next.
 */
package com.lorromex.display;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Objects;

class FloatingWindowMouseWatcher implements AWTEventListener {

	boolean wasInside = false;
	WeakReference windowRef;

	FloatingWindowMouseWatcher(FloatingWindow window) {
		this.windowRef = new WeakReference(Objects.requireNonNull(window));
	}

	@Override
	public void eventDispatched(AWTEvent event) {

		FloatingWindow window = windowRef == null ? null : (FloatingWindow) windowRef.get();
		if (window == null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			windowRef = null;
			return;
		}

		MouseEvent mouseEvent = (MouseEvent) event;
		// Drag events and events from hidden components leave wasInside unchanged.
		if (mouseEvent.getComponent().isShowing() && mouseEvent.getID() != MouseEvent.MOUSE_DRAGGED) {
			boolean inside = false;
			if (window.isShowing()) {
				Point myTopLeft = window.getLocationOnScreen();
				inside = new Rectangle(myTopLeft, window.getSize()).contains(mouseEvent.getLocationOnScreen());
			}

			if (!inside && wasInside) {
				// The listener list is copied first, so callbacks can change it while the exit is
				// delivered.
				ActionListener[] mouseExitCallbacks = (ActionListener[]) window.m_mouseExitListeners.toArray(new ActionListener[0]);
				for (ActionListener cb : mouseExitCallbacks)
					cb.actionPerformed(new ActionEvent(this, 0, "mouseExit"));
			}
			wasInside = inside;
		}
	}

}
