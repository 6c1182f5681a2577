/*
 * Turns encoder events into script callbacks. Time reports are optional, frame positions are
 * deduplicated, and finishing sends an error code.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.EncoderListener;

class PlayingCallback implements EncoderListener {
    final CaptureApplet applet;
    final boolean withTime;
    final String callbackId;
    /**
     * The -1 starting values make sure the first frame report is never treated as a repeat.
     */
    int lastX;
    int lastY;
    long lastTime;

    PlayingCallback(CaptureApplet applet, boolean withTime, String callbackId) {
        lastX = -1;
        lastY = -1;
        lastTime = -1L;

        this.applet = applet;
        this.withTime = withTime;
        this.callbackId = callbackId;
    }

    public void onTime(long time) {
        // Time reports pass true as an extra argument, unlike the other calls here.
        if (withTime)
            applet.m_jsCallBack.call(callbackId, true, new String[]{"playingMS", String.valueOf(time)});
    }

    public void onFrame(int x, int y, boolean flag) {
        // Skip reports that repeat the previous one.
        if (x == lastX && y == lastY && applet.getSourceLength() == lastTime) return;

        // A change in source length alone counts as new, so the same x and y are sent again once
        // the length changes.
        lastX = x;
        lastY = y;
        lastTime = applet.getSourceLength();

        applet.m_jsCallBack.call(callbackId, new String[]{"playing", String.valueOf(x), String.valueOf(y), String.valueOf(flag)});
    }

    public void onFinish() {
        // Finishing is reported as error -1.
        applet.m_jsCallBack.call(callbackId, new String[]{"error", "-1"});
    }
}
