package com.lorromex.editor.gui;

import java.awt.EventQueue;

/**
 * Browsing folders needed a Google account and the chooser was opened for one: once an account
 * was added, the chooser shows it and the folder action runs again.
 */
class AccountAddedHandler implements com.lorromex.editor.ResultCallback {
    final FolderActionHandler owner;
    final String action;

    AccountAddedHandler(FolderActionHandler owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    public void onResult(boolean cancelled) {
        if (cancelled) {
            return;
        }
        owner.publishPanel.accountChooser.refreshOptions();
        EventQueue.invokeLater(new MessageRunnable(owner, action));
    }
}
