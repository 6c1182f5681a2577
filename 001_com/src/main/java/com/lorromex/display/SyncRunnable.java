/*
 * Runs on the event thread for PlayerStateRefreshListener: it refreshes the player's controls and
 * panel, then notifies the lock that the calling thread waits on.
 */
package com.lorromex.display;

class SyncRunnable implements Runnable {
    final PlayerStateRefreshListener owner;
    final Object lock;
    SyncRunnable(PlayerStateRefreshListener owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }
    @Override
    public void run() {
        ScreencastPlayer.refreshControls(this.owner.owner);
        this.owner.owner.controlsPanel.refresh();
        synchronized(lock) {
            lock.notify();
        }
    }
}
