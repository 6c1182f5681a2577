/*
 * Close watcher that vetoes every close request it sees and queues ReadyTask instead, which runs
 * the done action and then requests the close again.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseWatcher;

import java.awt.EventQueue;

class ReadyCallback implements CloseWatcher {
    final SaveConfirmTask owner;

    ReadyCallback(SaveConfirmTask task) {
        this.owner = task;
    }

    @Override
    public boolean allowsClose() {
        EventQueue.invokeLater(new ReadyTask(this));
        return false;
    }
}
