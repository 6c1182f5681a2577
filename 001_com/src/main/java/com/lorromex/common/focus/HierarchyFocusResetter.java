package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Registered with AWT to detect changes to the hierarchy of registered components.
 */
final class HierarchyFocusResetter implements AWTEventListener {
    @Override
	public void eventDispatched(AWTEvent event) {
        final HierarchyEvent e = (HierarchyEvent) event;
        final List<JComponent> components = (List<JComponent>) SOMKeyboardFocusManager.getDeflectingComponents();
        for ( final JComponent dialog : components ) {
            final FocusState info = (FocusState) dialog.getClientProperty(SOMKeyboardFocusManager.DEFLECTING_INFO_KEY);
            final long elapsed = System.currentTimeMillis() - info.lastChangeTime.get();
            // CellRendererPane reparents renderers while painting, so these events are ignored.
            // Otherwise every repaint would pull focus back.
            if ( e.getChangedParent() instanceof CellRendererPane )
                continue;
            // If a deflecting component's hierarchy is being altered
            // away from focus, and it was previously focused and
            // the change was very recent (<500ms),
            // Re-grab focus for the dialog.
            if ( SwingUtilities.isDescendingFrom(e.getComponent(), dialog) && info.focused.get() && elapsed < 500 ) {
                SOMKeyboardFocusManager.requestFocusThen(dialog, null);
            }
        }
	}
}
