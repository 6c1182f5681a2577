package com.lorromex.editor.gui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets Tab and Shift+Tab leave the description and note areas for the next or previous field, as
 * in the single-line fields, instead of typing a tab into the text.
 */
class TextAreaKeyListener extends KeyAdapter {
    final ActionPanel panel;

    TextAreaKeyListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_TAB) {
            return;
        }
        Component area = e.getComponent();
        if (e.isShiftDown()) {
            area.transferFocusBackward();
        } else {
            area.transferFocus();
        }
        e.consume();
    }
}
