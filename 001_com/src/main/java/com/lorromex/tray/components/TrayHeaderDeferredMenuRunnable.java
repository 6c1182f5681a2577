/*
 * Runnable that does no work itself; wherever it runs, it queues a profile image update onto the
 * AWT event thread.
 */
package com.lorromex.tray.components;

import java.awt.EventQueue;

class TrayHeaderDeferredMenuRunnable implements Runnable {

    final TrayHeaderPanel panel;

    TrayHeaderDeferredMenuRunnable (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new TrayHeaderProfileEditRunnable(this));
    }
}
