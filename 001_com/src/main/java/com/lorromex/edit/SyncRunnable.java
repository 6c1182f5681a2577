/*
 * Runs the state-change refresh on the event thread, then notifies the lock so that the
 * DisplayStateListener thread waiting on it resumes.
 */
package com.lorromex.edit;

class SyncRunnable implements Runnable {


    final DisplayStateListener displayStateListener;
    final Object lock;

    SyncRunnable(DisplayStateListener displayStateListener, Object lock) {
        this.displayStateListener = displayStateListener;
        this.lock = lock;
    }

    @Override
    public void run() {
        displayStateListener.editControls.rebuildItems();
        displayStateListener.editControls.controlsPanel.refreshDisplay();
        // notify needs the lock's monitor, which the waiting thread gave up by calling wait.
        synchronized (lock) {
            lock.notify();
        }
    }

}
