package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.common.TimelineProgressListener;

/**
 * Keeps a PositionTime item's current and total time up to date (through ImageRefreshTask on the
 * event thread); the total is fixed when the item is built.
 */
class TimeoutListener implements TimelineProgressListener {
    final ScreencastDisplay display;
    final ButtonItem overlay;
    final long delay;

    TimeoutListener(ScreencastDisplay display, ButtonItem overlay, long delay) {
        this.display = display;
        this.overlay = overlay;
        this.delay = delay;
    }

    public void onProgress(long position) {
        EventQueue.invokeLater(new ImageRefreshTask(this));
    }

    /** The time shown doesn't depend on whether it plays. */
    public void onDone(boolean playing) {
    }
}
