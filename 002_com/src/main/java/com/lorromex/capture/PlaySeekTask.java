/*
 * Seeks the applet's playable task to a fixed time, and expects that task to exist when run.
 */
package com.lorromex.capture;

class PlaySeekTask implements Runnable {
    final long time;
    final CaptureApplet applet;

    PlaySeekTask(CaptureApplet applet, long time) {
        this.applet = applet;
        this.time = time;
    }

    public void run() {
        applet.m_playableTask.seekTo(time);
    }
}
