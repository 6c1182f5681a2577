/*
 * Runnable that refreshes the body's undo and redo buttons when run.
 */
package com.lorromex.editor.body;

class RefreshTask implements Runnable {
    final Edit2Body body;

    RefreshTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.refreshUndoRedoButtons();
    }
}
