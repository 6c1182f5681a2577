/*
 * Runnable that, from whatever thread runs it, queues a VisibilityChecker for its CaptureSession
 * on the AWT event dispatch thread.
 */
package com.lorromex.capture;

import java.awt.EventQueue;

class CheckVisibleTask implements Runnable {
    final CaptureSession owner;

    CheckVisibleTask(CaptureSession owner) {
        this.owner = owner;
    }

    public void run() {
        EventQueue.invokeLater(new VisibilityChecker(this));
    }
}
