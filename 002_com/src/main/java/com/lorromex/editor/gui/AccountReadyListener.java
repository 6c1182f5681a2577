package com.lorromex.editor.gui;

import com.lorromex.editor.ResultCallback;

import java.awt.EventQueue;

/**
 * The upload needed an account and the chooser was opened for one: once an account was added the
 * chooser shows it and the upload starts again; a cancelled chooser leaves the form as it is.
 */
class AccountReadyListener implements ResultCallback, Runnable {
    final ActionPanel panel;

    AccountReadyListener(ActionPanel panel) {
        this.panel = panel;
    }

    public void onResult(boolean cancelled) {
        if (cancelled) {
            return;
        }
        panel.accountChooser.refreshOptions();
        EventQueue.invokeLater(this);
    }

    public void run() {
        panel.upload();
    }
}
