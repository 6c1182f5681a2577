package com.lorromex.display;

import java.awt.EventQueue;
import java.util.List;

import com.lorromex.common.TimelineProgressListener;

/**
 * Takes the position and the playing state from the player, passes them on to the items that
 * show them and then redraws the controls.
 */
class ControlsProgressListener implements TimelineProgressListener {
    final PlayerControlsController controller;

    ControlsProgressListener(PlayerControlsController controller) {
        this.controller = controller;
    }

    public void onProgress(long position) {
        // Stored first, so the items read the new position.
        controller.positionMs = position;
        synchronized (controller) {
            for (TimelineProgressListener updater : (List<TimelineProgressListener>) controller.itemUpdaters) {
                updater.onProgress(position);
            }
        }
        EventQueue.invokeLater(controller::refresh);
    }

    public void onDone(boolean playing) {
        synchronized (controller) {
            for (TimelineProgressListener updater : (List<TimelineProgressListener>) controller.itemUpdaters) {
                updater.onDone(playing);
            }
        }
        EventQueue.invokeLater(controller::refresh);
    }
}
