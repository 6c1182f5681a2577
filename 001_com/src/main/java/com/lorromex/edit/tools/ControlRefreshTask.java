/*
 * Runnable that refreshes the shared overlay container when run, so a refresh can be queued or
 * scheduled as a task.
 */
package com.lorromex.edit.tools;

/**
 * Refreshes the play image container.
 */
class ControlRefreshTask implements Runnable {

    final OverlayBase overlayBase;

    ControlRefreshTask(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }

    @Override
    public void run() {
        overlayBase.overlayContainer.refresh();
    }
}
