package com.lorromex.editor.body;

/**
 * After an undo of the tool's own edits: the editor is redrawn and the buttons follow.
 */
class UndoRefreshTaskLater implements Runnable {
    final Edit2ShotBody body;

    UndoRefreshTaskLater(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshEditor();
        body.refreshUndoRedoButtons();
    }
}
