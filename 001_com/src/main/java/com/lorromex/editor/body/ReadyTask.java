/*
 * Calls the body's onDoneClicked, then queues ReadyFinishTask so that the close request comes on a
 * later event-queue turn.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class ReadyTask implements Runnable {
    final ReadyCallback previous;

    ReadyTask(ReadyCallback callback) {
        this.previous = callback;
    }

    @Override
    public void run() {
        previous.owner.owner.onDoneClicked();
        EventQueue.invokeLater(new ReadyFinishTask(this));
    }
}
