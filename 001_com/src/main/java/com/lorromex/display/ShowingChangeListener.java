/*
 * Hierarchy listener that destroys the floating window once its component stops showing.
 */
package com.lorromex.display;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * Calls FloatingWindow.destroy() when showing is set to false.
 */
class ShowingChangeListener implements HierarchyListener {
    ShowingChangeListener(FloatingWindow w, JComponent component) {
        window = w;
        this.component = component;
        // Starting as true means the first event seen while the component is hidden also destroys
        // the window.
        wasShowing = true;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        boolean showing = component.isShowing();
        // Destroys only on a change from showing to hidden, so later events while hidden do
        // nothing.
        if (wasShowing && !showing) {
            window.destroy();
        }
        wasShowing = showing;
    }

    FloatingWindow window;
    boolean wasShowing;
    JComponent component;
}
