/*
 * Runs on the event queue after an audio level change: it hides the body's tooltip, then restarts
 * playback.
 */
package com.lorromex.editor.body;

class AudioLevelRefreshRunnable implements Runnable {
    final AudioLevelListener listener;

    AudioLevelRefreshRunnable(final AudioLevelListener audioLevelListener) {
        this.listener = audioLevelListener;
    }
    
    @Override
    public void run() {
        this.listener.owner.body.hideTooltip();
        this.listener.owner.body.restartPlayback();
    }
}
