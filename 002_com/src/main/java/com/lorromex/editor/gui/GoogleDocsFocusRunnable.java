package com.lorromex.editor.gui;

/**
 * Moves focus to the owner's initial focus component; that field must be set.
 */
class GoogleDocsFocusRunnable implements Runnable {
    final ActionPanel owner;

    GoogleDocsFocusRunnable(ActionPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.titleField.requestFocus();
    }
}
