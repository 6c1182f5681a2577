/*
 * Runnable form of updateControls on OverlayBase, for code that queues or schedules work as
 * Runnables.
 */
package com.lorromex.edit.tools;

/**
 * Updates the overlay controls.
 */
class RefreshTask implements Runnable {
    final OverlayBase overlayBase;
    
    RefreshTask(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void run() {
        overlayBase.updateControls();
    }
}
