/*
 * Runs on the event thread when the playback line takes no data. It marks the AudioPlayer failed,
 * so getPosition throws, and pauses it.
 */
package com.lorromex;

class PlaybackErrorHandler implements Runnable {
    final AudioPlaybackThread thread;

    PlaybackErrorHandler(AudioPlaybackThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.owner.failed = true;
        thread.owner.pause();
    }
}
