/*
 * Runs on the event queue for each playback position report; the listener's started flag ensures
 * only the first run switches the button's state to playing.
 */
package com.lorromex.music;

class PlaybackStartTask implements Runnable {
    final PreviewPlaybackListener listener;

    PlaybackStartTask(PreviewPlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!this.listener.started) {
            this.listener.starter.button.clearState();
            this.listener.starter.button.setState("playing");
            this.listener.started = true;
        }
    }
}
