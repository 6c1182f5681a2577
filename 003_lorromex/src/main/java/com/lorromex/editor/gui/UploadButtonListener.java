package com.lorromex.editor.gui;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The upload button: starts the upload; a failure is logged with the target type. */
class UploadButtonListener implements ActionListener {
    final ActionPanelController panel;

    UploadButtonListener(ActionPanelController panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        Logger.info("==== Action clicked for type: " + panel.type);
        try {
            panel.startUpload();
        } catch (Exception ex) {
            Logger.error("Failed trying to do action for type: " + panel.type, ex);
        }
    }
}
