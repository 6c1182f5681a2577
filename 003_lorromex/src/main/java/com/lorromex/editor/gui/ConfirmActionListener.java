package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    final MessageDialog messageDialog;

    ConfirmActionListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Set before closing so the dialog reads as confirmed once closed.
        messageDialog.confirmed = true;
        messageDialog.close();
    }
}
