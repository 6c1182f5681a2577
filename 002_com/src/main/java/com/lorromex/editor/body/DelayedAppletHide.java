package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;

/**
 * After the preview started, the applet window hides a moment later.
 */
class DelayedAppletHide implements Runnable {
    final EditorCommandTask owner;
    final CaptureApplet applet;

    DelayedAppletHide(EditorCommandTask owner, CaptureApplet applet) {
        this.owner = owner;
        this.applet = applet;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        applet.setVisible(false);
    }
}
