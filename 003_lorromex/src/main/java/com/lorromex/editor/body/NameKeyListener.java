package com.lorromex.editor.body;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JTextField;

/**
 * Enter in the name field renames the recording.
 */
class NameKeyListener extends KeyAdapter {
    final NameFieldFocusTask owner;
    final JTextField nameField;

    NameKeyListener(NameFieldFocusTask owner, JTextField nameField) {
        this.owner = owner;
        this.nameField = nameField;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            owner.body.captureInfo.setName(nameField.getText().trim());
    }
}
