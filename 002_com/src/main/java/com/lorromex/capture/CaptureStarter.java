package com.lorromex.capture;

import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.common.Log;

/**
 * Runs a capture task on the applet's queue. A failure the task does not report itself reaches
 * the page as "error", "-1".
 */
class CaptureStarter implements Runnable {
    final CaptureApplet applet;
    final CaptureTask task;
    final String callbackId;

    CaptureStarter(CaptureApplet applet, CaptureTask task, String callbackId) {
        this.applet = applet;
        this.task = task;
        this.callbackId = callbackId;
    }

    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            Log.error("Capture failed.", e);
            applet.m_jsCallBack.call(callbackId, new String[]{"error", "-1"});
        }
    }
}
