/*
 * Closes its alert panel when the confirm button is clicked.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    final AlertPanel messageDialog;

    ConfirmActionListener(AlertPanel messageDialog) {
        this.messageDialog = messageDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The left button is the confirming one.
        messageDialog.close(AlertPanel.CloseType.left);
    }
}
