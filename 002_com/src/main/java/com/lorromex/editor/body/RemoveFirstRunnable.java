package com.lorromex.editor.body;

/**
 * The newest edit was removed: it leaves the history list too.
 */
class RemoveFirstRunnable implements Runnable {
    final EditorCommandTask owner;

    RemoveFirstRunnable(EditorCommandTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.editBody.refreshEditList();
    }
}
