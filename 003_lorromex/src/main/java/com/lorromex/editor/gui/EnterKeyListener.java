/*
 * Key listener that clicks the owner's defaultButton when Enter is pressed. The field is read at
 * each key press, so a replaced button is used.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final ButtonOwner panel;

    EnterKeyListener(ButtonOwner e) {
        panel = e;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.defaultButton.doClick();
    }
}
