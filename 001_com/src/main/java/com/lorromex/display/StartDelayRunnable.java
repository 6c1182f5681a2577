/*
 * Runnable queued on the event dispatch thread at the end of a confirmed recording start; it
 * toggles pause on the player.
 */
package com.lorromex.display;

class StartDelayRunnable implements Runnable {
    final StartRecordingCallback parent;

    StartDelayRunnable(final StartRecordingCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.owner.owner.togglePause();
    }
}
