package com.lorromex.display;

/** Closes the time window, if one is open, and clears it. */
class ReleaseTask implements Runnable {
    final ScreencastPlayer owner;

    ReleaseTask(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        // Clearing timeWindowHtml as well lets the overlay painter, which returns early while it
        // is set, draw again.
        if(owner.timeWindow!=null) {
            owner.timeWindow.destroy();
            owner.timeWindow=null;
            owner.timeWindowHtml=null;
        }
    }
}
