package com.lorromex.display;

class ControlsFrameRefreshTask implements Runnable {
    final DeleteConfirmAction owner;

    ControlsFrameRefreshTask(final DeleteConfirmAction owner) {
        this.owner = owner;
    }

    /**
     * Redraws the player controls after the reset.
     */
    public void run() {
        this.owner.owner.refresh();
    }
}
