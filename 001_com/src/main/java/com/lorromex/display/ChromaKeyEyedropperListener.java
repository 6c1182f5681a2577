/*
 * Turns eyedropper mode in the model on or off to match the toggle button's selected state
 * whenever the button fires an action.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChromaKeyEyedropperListener implements ActionListener {
    final WebCamOptionsDialogUI dialog;
    ChromaKeyEyedropperListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.getModel().setChromaKeyEyedropperActive(dialog.chromaKeyEyedropperButton.isSelected());
    }
}
