package com.lorromex.editor.gui;

/**
 * Runnable wrapper that asks the editor's focus target for focus.
 */
class FocusRunnable implements Runnable {

    final ActionPanel editor;

    FocusRunnable(ActionPanel editor) {
        this.editor=editor;
    }

    public void run() {
        editor.titleField.requestFocus();
    }
}
