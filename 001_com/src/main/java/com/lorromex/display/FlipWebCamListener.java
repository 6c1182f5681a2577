/*
 * Writes the flip check box state to the model's flipHorizontal option whenever the box is
 * clicked.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlipWebCamListener implements ActionListener {
    final WebCamOptionsDialogUI dialog;
    FlipWebCamListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.getModel().setFlipHorizontal(dialog.flipWebcamCheckbox.isSelected());
    }
}
