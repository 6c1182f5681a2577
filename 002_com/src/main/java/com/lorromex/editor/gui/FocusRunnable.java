package com.lorromex.editor.gui;

/**
 * Runnable wrapper that asks the editor's focus target for focus.
 */
class FocusRunnable implements Runnable {

    final ActionPanel editor;

    /** Set instead of editor when the action panel controller asks for the focus. */
    final ActionPanelController owner;

    FocusRunnable(ActionPanel editor) {
        this.editor=editor;
        this.owner = null;
    }

    FocusRunnable(ActionPanelController owner) {
        this.editor = null;
        this.owner = owner;
    }

    public void run() {
        (editor != null ? editor.titleField : owner.titleField).requestFocus();
    }
}
