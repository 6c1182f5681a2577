/*
 * Runs on the event thread for SyncStateListener. It reloads the items and lays out the controls,
 * then wakes the thread waiting on the shared lock.
 */
package com.lorromex.display;

class NotifyRunnable implements Runnable {

    final Object lock;

    final SyncStateListener owner;

    NotifyRunnable(SyncStateListener owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    public void run() {
        owner.owner.loadItems();
        owner.owner.controlsPanel.layoutControls();
        synchronized (lock) {
            lock.notify();
        }
    }
}
