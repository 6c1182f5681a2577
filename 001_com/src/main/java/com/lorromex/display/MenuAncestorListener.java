package com.lorromex.display;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * MenuAncestorListener listens for ancestor move/resize and repositions the
 * menu accordingly.
 */
final class MenuAncestorListener implements HierarchyBoundsListener {

    /**
     * Constructs a MenuAncestorListener.
     *
     * @param c The MenuControl to reposition
     */
    MenuAncestorListener(MenuControl c) {
        control = c;
    }

    /**
     * Repositions on every move or resize event, with no coalescing.
     */
    public void ancestorMoved(HierarchyEvent e) {
        control.reposition();
    }

    public void ancestorResized(HierarchyEvent e) {
        control.reposition();
    }

    MenuControl control;
}
