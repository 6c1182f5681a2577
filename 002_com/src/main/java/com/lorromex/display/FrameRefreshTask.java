package com.lorromex.display;

class FrameRefreshTask implements Runnable {
    final DeleteConfirmAction owner;

    FrameRefreshTask(final DeleteConfirmAction owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the webCamIndex held by the owner's owner whenever this Runnable is executed.
     */
    public void run() {
        this.owner.owner.webCamIndex.refresh();
    }
}
