/*
 * Asks the dialog to refresh its color swatch on every action event this listener receives.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WebCamDialogActionListener implements ActionListener {
    final WebCamOptionsDialogUI dialog;
    WebCamDialogActionListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateSwatch();
    }
}
