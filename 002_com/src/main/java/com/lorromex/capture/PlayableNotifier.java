/*
 * Trims the applet's playable task to a start and length, then sends "true" to the script
 * callback, or "false" when there is no task.
 */
package com.lorromex.capture;

class PlayableNotifier implements Runnable {
    final long startMS;
    final long lenMS;
    final CaptureApplet applet;
    final String id;

    PlayableNotifier(CaptureApplet applet, long startMS, long lenMS, String id) {
        this.applet = applet;
        this.startMS = startMS;
        this.lenMS = lenMS;
        this.id = id;
    }

    public void run() {
        boolean done = false;

        if (applet.m_playableTask != null) {
            applet.m_playableTask.trim(startMS, lenMS);

            done = true;
        }

        applet.m_jsCallBack.call(id, new String[]{String.valueOf(done)});
    }
}
