package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.common.ProgressListener2;

/**
 * Keeps a PositionTime item's current and total time up to date; the total is fixed when the item
 * is built.
 */
class TimeoutListener implements ProgressListener2 {
    final ScreencastDisplay owner;
    final ButtonItem button;
    final long total;

    TimeoutListener(ScreencastDisplay owner, ButtonItem button, long total) {
        this.owner = owner;
        this.button = button;
        this.total = total;
    }

    public void onProgress(long position) {
        EventQueue.invokeLater(() -> {
            button.layoutText(owner.formatCurrent(owner.positionMillis, button), owner.formatTotal(total, button));
            owner.renderImage();
            owner.window.repaint2();
        });
    }

    /** The time shown doesn't depend on whether it plays. */
    public void onDone(boolean playing) {
    }
}
