/*
 * Reloads and lays out the player controls on each state change, always on the event thread. Off
 * that thread, it queues a NotifyRunnable and blocks on a fresh lock until the runnable signals.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class SyncStateListener implements StateHandler {

    final PlayerControlsController owner;

    SyncStateListener(PlayerControlsController owner) {
        this.owner = owner;
    }

    public void onStateChanged(ScreencastFrameDisplay.State displayState) {
        if (EventQueue.isDispatchThread()) {
            owner.loadItems();
            owner.controlsPanel.layoutControls();
            return;
        }
        Object lock = new Object();
        try {
            // The lock is held from queuing until wait, and the runnable must take it to notify,
            // so the signal cannot come before the wait starts. An interrupt ends the wait
            // silently.
            synchronized (lock) {
                EventQueue.invokeLater(new NotifyRunnable(this, lock));
                lock.wait();
            }
        } catch (InterruptedException ex) {
        }
    }
}
