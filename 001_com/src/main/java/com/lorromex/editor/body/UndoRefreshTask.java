package com.lorromex.editor.body;

/**
 * The selections were saved: the last-saved label and undo buttons follow.
 */
class UndoRefreshTask implements Runnable {
    final Edit2ShotBody body;

    UndoRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshUndoRedoButtons();
    }
}
