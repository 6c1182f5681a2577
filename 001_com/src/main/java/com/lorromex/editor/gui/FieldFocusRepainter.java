/*
 * Repaints the owning title field whenever it gains or loses keyboard focus, so the field is
 * redrawn to match its new focus state each time.
 */
package com.lorromex.editor.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FieldFocusRepainter implements FocusListener {
    final FeedbackTitleField owner;

    FieldFocusRepainter(final FeedbackTitleField owner) {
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
