/*
 * Makes the Enter key act like pressing the location form's OK button. LocationDetailsForm
 * attaches it to its location combo.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyClicker extends KeyAdapter {
    final LocationDetailsForm owner;

    EnterKeyClicker(LocationDetailsForm owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Key code 10 is KeyEvent.VK_ENTER; checking on release means one press gives one click.
        if (e.getKeyCode() == 10) {
            // doClick fires okButton's action listeners just as a mouse click would.
            owner.okButton.doClick();
        }
    }
}
