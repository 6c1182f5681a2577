/*
 * Sends the dialog's current text area contents to its result callback, with false as the
 * confirmed flag.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextSubmitListener implements ActionListener {
    final CaptionEditDialog captionEditDialog;

    TextSubmitListener(CaptionEditDialog captionEditDialog) {
        this.captionEditDialog = captionEditDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        captionEditDialog.resultCallback.onResult(false, captionEditDialog.textArea.getText());
    }
}
