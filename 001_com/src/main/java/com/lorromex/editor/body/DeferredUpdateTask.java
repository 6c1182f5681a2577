/*
 * Posts an UpdateFinishTask to the AWT event queue. That task refreshes the undo and redo buttons
 * and ends the timeline's loading state.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class DeferredUpdateTask implements Runnable {
    final Edit2Body body;

    DeferredUpdateTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new UpdateFinishTask(this));
    }
}
