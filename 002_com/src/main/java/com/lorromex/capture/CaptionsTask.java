/*
 * Applies a caption name to the applet's current playable task and reports whether that worked to
 * a script callback. Success stays false when there is no playable task or when any step throws.
 * The callback is sent in every case, because it comes after the try block.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;

class CaptionsTask implements Runnable {
    final CaptureApplet applet;
    final String callbackId;
    final String captionsName;
    final boolean flagOne;
    final boolean flagTwo;

    CaptionsTask(CaptureApplet applet, String captionsName, boolean flagOne, boolean flagTwo, String callbackId) {
        this.applet = applet;
        this.captionsName = captionsName;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.callbackId = callbackId;
    }

    public void run() {
        boolean success = false;

        try {
            if (applet.m_playableTask != null) {
                // A null or empty name is stored as null, and CaptureWrapper.getSize reads that as
                // no captions strip.
                applet.m_captionsName = captionsName != null && captionsName.length() > 0 ? captionsName : null;

                applet.m_playableTask.setMarker(captionsName, flagOne);

                // Seeks to playback time plus one plus source length. For example, time 5000 and
                // length 2000 give 7001.
                if (flagTwo)
                    applet.scheduleSeek(applet.getPlaybackTime() + 1L + applet.getSourceLength());

                success = true;
            }
        } catch (Exception e) {
            Log.error(e);
        }

        applet.m_jsCallBack.call(callbackId, new String[]{String.valueOf(success)});
    }
}
