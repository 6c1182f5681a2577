package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

/**
 * Keeps a PositionTime item's current and total time up to date.
 */
class PositionTimeUpdater implements TimelineProgressListener {
    final PlayerControlsController controller;
    final ButtonItem item;

    PositionTimeUpdater(PlayerControlsController controller, ButtonItem item) {
        this.controller = controller;
        this.item = item;
    }

    public void onProgress(long position) {
        item.setText(controller.formatCurrentTime(controller.positionMs, item),
                controller.formatTotalTime(controller.totalMs, item));
    }

    public void onDone(boolean playing) {
    }
}
