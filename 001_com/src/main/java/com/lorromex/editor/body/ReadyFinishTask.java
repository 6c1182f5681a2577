/*
 * Last step of the ready-close chain; it runs one event-queue turn after onDoneClicked.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;

class ReadyFinishTask implements Runnable {
    final ReadyTask previous;

    ReadyFinishTask(ReadyTask task) {
        this.previous = task;
    }

    @Override
    public void run() {
        // Close without this watcher, then register it again
        CloseManager.removeCloseWatcher(previous.previous.owner.owner.doneWatcher);
        // Once requestClose returns, the same watcher is added back, so later close requests pass
        // through ReadyCallback again.
        CloseManager.requestClose();
        CloseManager.addCloseWatcher(previous.previous.owner.owner.doneWatcher);
    }
}
