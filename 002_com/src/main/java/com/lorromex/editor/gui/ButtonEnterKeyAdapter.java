/*
 * Clicks the email share panel's upload button when Enter is pressed in the listened component;
 * other keys are ignored.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ButtonEnterKeyAdapter extends KeyAdapter {
    final EmailSharePanel owner;

    ButtonEnterKeyAdapter(EmailSharePanel owner) {
        this.owner=owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER) {
            owner.uploadButton.doClick();
        }
    }
}
