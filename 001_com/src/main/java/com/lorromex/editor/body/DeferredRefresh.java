/*
 * Refreshes the last-saved label and the undo and redo buttons, then queues RefreshLater for the
 * sidebar audio and the view. Once the body is closed, it does nothing.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class DeferredRefresh implements Runnable {
    final Edit2Body body;

    DeferredRefresh(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (this.body.closed) {
            return;
        }
        this.body.updateLastSavedLabel();
        this.body.refreshUndoRedoButtons();
        EventQueue.invokeLater(new RefreshLater(this));
    }
}
