package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Registered with AWT to record, whenever focus is lost, whether it moved into
 * one of the registered components and when that happened.
 */
final class FocusTracker implements AWTEventListener {
    @Override
	public void eventDispatched(AWTEvent event) {
        final FocusEvent e = (FocusEvent) event;
		// The opposite component is the one receiving focus. When it is null, focus has left the
		// application, so the component counts as unfocused.
		if ( e.getID() == FocusEvent.FOCUS_LOST ) {
            final List<JComponent> components = (List<JComponent>) SOMKeyboardFocusManager.getDeflectingComponents();
            for ( final JComponent dialog : components ) {
                final FocusState info = (FocusState) dialog.getClientProperty(SOMKeyboardFocusManager.DEFLECTING_INFO_KEY);
                if ( e.getOppositeComponent() != null && SwingUtilities.isDescendingFrom(e.getOppositeComponent(), dialog) )
                    info.focused.set(true);
                else
                    info.focused.set(false);
                // The timestamp is updated for every registered component on every focus loss,
                // including those whose state did not change.
                info.lastChangeTime.set(System.currentTimeMillis());
            }
        }
	}
}
