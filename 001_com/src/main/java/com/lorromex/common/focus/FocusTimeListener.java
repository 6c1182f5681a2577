package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;

/**
 * Registered with AWT to record whether the application is active: a focus gain makes it active,
 * a focus loss to no component of the application makes it inactive.
 */
final class FocusTimeListener implements AWTEventListener {
	@Override
	public void eventDispatched(AWTEvent event) {
		final FocusEvent e = (FocusEvent) event;
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			SOMKeyboardFocusManager.setApplicationActive(true);
		} else if (e.getID() == FocusEvent.FOCUS_LOST && e.getOppositeComponent() == null) {
			SOMKeyboardFocusManager.setApplicationActive(false);
		}
	}
}
