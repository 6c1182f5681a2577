/*
 * Hotkey action registered by CaptureSession. When fired, it queues NextHotkeyTask so the title
 * change runs on the AWT event queue.
 */
package com.lorromex.capture.session;

import java.awt.EventQueue;

class HotkeyCallback implements Runnable {
    final CaptureSession owner;

    HotkeyCallback(CaptureSession owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new NextHotkeyTask(this));
    }
}
