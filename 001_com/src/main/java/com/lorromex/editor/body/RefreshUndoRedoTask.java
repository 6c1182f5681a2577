package com.lorromex.editor.body;

class RefreshUndoRedoTask implements Runnable {

    final Edit2ShotBody body;

    RefreshUndoRedoTask(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * Skipped once the body is closing, so nothing is refreshed on a closing editor.
     */
    @Override
    public void run() {
        if (body.closing) {
            return;
        }
        body.refreshUndoState();
        body.refreshEditor();
    }
}
