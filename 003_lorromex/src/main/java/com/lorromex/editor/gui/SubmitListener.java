package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK in the caption edit dialog: reports the edited text as confirmed.
 */
class SubmitListener implements ActionListener {
    final CaptionEditDialog captionEditDialog;

    SubmitListener(CaptionEditDialog captionEditDialog) {
        this.captionEditDialog = captionEditDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        captionEditDialog.resultCallback.onResult(true, captionEditDialog.textArea.getText());
    }
}
