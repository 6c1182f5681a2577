package com.lorromex.display;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Moves the floating window along when an ancestor of the component it points at moves or is
 * resized.
 */
class ComponentBoundsListener implements HierarchyBoundsListener {
    final FloatingWindow window;

    ComponentBoundsListener(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
        repoint();
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        repoint();
    }

    private void repoint() {
        if (window.isVisible() && window.getRepositionCallable() != null) {
            window.reposition();
        }
    }
}
