package com.lorromex.editor.body;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.Component;
import javax.swing.JComponent;

/**
 * An entry that gains the focus is scrolled into view.
 */
class FocusScrollListener extends FocusAdapter {
    final RecordingsBody body;

    FocusScrollListener(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void focusGained(FocusEvent e) {
        Component c = e.getComponent();
        if (c instanceof JComponent)
            ((JComponent) c).scrollRectToVisible(new java.awt.Rectangle(c.getSize()));
    }
}
