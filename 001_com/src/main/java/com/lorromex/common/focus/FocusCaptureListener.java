package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

/**
 * Registered with AWT to remember the component that last gained the focus, and its window.
 */
final class FocusCaptureListener implements AWTEventListener {
	@Override
	public void eventDispatched(AWTEvent event) {
		final FocusEvent e = (FocusEvent) event;
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			final Component c = e.getComponent();
			synchronized (SOMKeyboardFocusManager.class) {
				SOMKeyboardFocusManager.managerRef = new WeakReference(
						new ComponentRef(c, SwingUtilities.getWindowAncestor(c)));
			}
		}
	}
}
