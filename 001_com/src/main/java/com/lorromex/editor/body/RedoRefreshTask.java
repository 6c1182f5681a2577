package com.lorromex.editor.body;

/**
 * After a redo of the tool's own edits: the editor is redrawn and the buttons follow.
 */
class RedoRefreshTask implements Runnable {
    final Edit2ShotBody body;

    RedoRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshEditor();
        body.refreshUndoRedoButtons();
    }
}
