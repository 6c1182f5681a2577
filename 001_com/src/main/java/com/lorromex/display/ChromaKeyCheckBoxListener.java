/*
 * Copies the chroma key check box state into the model on each click; the model notifies its
 * listeners only if the value changed.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChromaKeyCheckBoxListener implements ActionListener {
    final WebCamOptionsDialogUI dialog;
    ChromaKeyCheckBoxListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.getModel().setChromaKeyActive(dialog.chromaKeyCheckBox.isSelected());
    }
}
