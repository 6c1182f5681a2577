package com.lorromex.editor.gui;

import java.awt.EventQueue;

/**
 * The upload needed an account and the chooser was opened for one: once an account was added the
 * chooser shows it and the upload starts again; a cancelled chooser leaves the form as it is.
 */
class AccountRequiredCallback implements com.lorromex.editor.ResultCallback {
    final ActionPanelController panel;

    AccountRequiredCallback(ActionPanelController panel) {
        this.panel = panel;
    }

    public void onResult(boolean cancelled) {
        if (cancelled) {
            return;
        }
        panel.accountChooser.refreshOptions();
        EventQueue.invokeLater(new RetryUploadRunnable(panel));
    }
}
