package com.lorromex.display;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Hides the floating window while its owner window is minimized and shows it again when the owner
 * is restored, if it was showing before.
 */
class ChunkPlan implements WindowStateListener {
    final FloatingWindow window;
    boolean hiddenByIconify;

    ChunkPlan(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void windowStateChanged(WindowEvent e) {
        boolean iconified = (e.getNewState() & Frame.ICONIFIED) != 0;
        if (iconified && window.isVisible()) {
            hiddenByIconify = true;
            window.setVisible(false);
        } else if (!iconified && hiddenByIconify) {
            hiddenByIconify = false;
            window.setVisible(true);
        }
    }
}
