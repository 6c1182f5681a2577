package com.lorromex.editor.gui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets Tab and Shift+Tab leave the description and notes areas for the next or previous field,
 * as in the single-line fields, instead of typing a tab into the text.
 */
class TextKeyListener extends KeyAdapter {
    /** The panel is not needed: the key's own component moves the focus. */
    TextKeyListener(ActionPanelController panel) {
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
