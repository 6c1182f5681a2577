package com.lorromex.editor.gui;

/**
 * Moves focus to the owner's initial focus component; that field must be set.
 */
class FocusRunnable2 implements Runnable {
    final ActionPanel owner;

    FocusRunnable2(ActionPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.titleField.requestFocus();
    }
}
