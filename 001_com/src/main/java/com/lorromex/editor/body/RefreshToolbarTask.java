/*
 * Queued by the adapter's flush; it refreshes the body's undo and redo buttons through the
 * adapter's owner.
 */
package com.lorromex.editor.body;

class RefreshToolbarTask implements Runnable {
    final EditToolCallbackAdapter owner;

    RefreshToolbarTask(EditToolCallbackAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        owner.owner.refreshUndoRedoButtons();
    }
}
