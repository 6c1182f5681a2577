/*
 * Makes sure the applet's image server is running, then collects capture information from its
 * temporary directory on the current thread. The results go to an upload result handler.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.CaptureInfoCollector;

class TempDirCleanup implements Runnable {
    final CaptureApplet applet;
    final String callbackId;

    TempDirCleanup(CaptureApplet applet, String callbackId) {
        this.applet = applet;
        this.callbackId = callbackId;
    }

    public void run() {
        applet.ensureImageServer();

        new CaptureInfoCollector(applet.m_tmpDir, new UploadResultHandler(this)).run();
    }
}
