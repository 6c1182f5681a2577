/*
 * Requests focus for the script body's content panel, then builds its chrome and refreshes the
 * undo and redo state.
 */
package com.lorromex.editor.body;

class ScriptFocusRunnable implements Runnable {
    final Edit2ScriptBody owner;

    ScriptFocusRunnable(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.contentPanel.requestFocusInWindow();
        owner.buildChrome();
        owner.refreshUndoRedo();
    }
}
