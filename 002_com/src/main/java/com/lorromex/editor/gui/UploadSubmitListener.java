/*
 * Reports a positive result with the text area's current contents to the caption editor dialog's
 * listener when its control fires.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadSubmitListener implements ActionListener {
    final CaptionEditorDialog owner;

    UploadSubmitListener(CaptionEditorDialog owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.listener.onResult(true,owner.textArea.getText());
    }
}
