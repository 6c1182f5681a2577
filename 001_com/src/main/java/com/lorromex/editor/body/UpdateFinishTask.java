/*
 * Second step of DeferredUpdateTask: refreshes the undo and redo buttons, then ends the timeline's
 * loading state.
 */
package com.lorromex.editor.body;

class UpdateFinishTask implements Runnable {
    final DeferredUpdateTask owner;

    UpdateFinishTask(DeferredUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.body.refreshUndoRedoButtons();
        this.owner.body.timeline.setLoading(false);
    }
}
