/*
 * Repaints the owning body area whenever it gains or loses keyboard focus, so the area is redrawn
 * for its new focus state on both transitions.
 */
package com.lorromex.editor.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class AreaFocusRepainter implements FocusListener {
    final FeedbackBodyArea owner;

    AreaFocusRepainter(final FeedbackBodyArea owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        owner.repaint();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        owner.repaint();
    }
}
