package com.lorromex.editor.body;

/**
 * Runnable that refreshes the body's undo and redo buttons when run.
 */
class ReapplyTask implements Runnable {
    final Edit2Body body;

    ReapplyTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.refreshUndoRedoButtons();
    }
}
