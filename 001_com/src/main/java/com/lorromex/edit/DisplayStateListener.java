/*
 * Reacts to each display state change by rebuilding the edit items and refreshing the controls
 * panel on the Swing event thread. When called from any other thread, it queues a SyncRunnable and
 * blocks until that runnable notifies the shared lock.
 */
package com.lorromex.edit;

import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastStateSource;

import java.awt.EventQueue;

class DisplayStateListener implements ScreencastStateSource<State> {

    final EditControls editControls;

    DisplayStateListener(EditControls editControls) {
        this.editControls = editControls;
    }

    @Override
    public void onStateChanged(State newState) {
        if (EventQueue.isDispatchThread()) {
            editControls.rebuildItems();

            editControls.controlsPanel.refreshDisplay();
        } else {
            // run on the event thread and wait until it is done
            Object lock = new Object();

            try {
                // The lock is taken before the task is queued, so the event thread cannot notify
                // before wait starts. Calling wait releases the monitor, which lets SyncRunnable
                // enter and notify.
                synchronized (lock) {
                    EventQueue.invokeLater(new SyncRunnable(this, lock));
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // keep the interrupt status for the caller
                Thread.currentThread().interrupt();
            }
        }
    }

}
