package com.lorromex.editor.gui;

/**
 * Set as the account chooser's action once its select box is bound: picking another account
 * reloads that account's Drive folders.
 */
class NotifyRunnable implements Runnable {
    final RefreshRunnable owner;

    NotifyRunnable(RefreshRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.loadGoogleDocsFolders();
    }
}
