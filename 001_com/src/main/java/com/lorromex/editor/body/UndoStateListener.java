package com.lorromex.editor.body;

/**
 * The selections changed: undo and redo follow.
 */
class UndoStateListener implements Runnable {
    final Edit2ShotBody body;

    UndoStateListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshUndoRedoButtons();
    }
}
