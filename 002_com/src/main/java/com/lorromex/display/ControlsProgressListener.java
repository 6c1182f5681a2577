package com.lorromex.display;

import java.awt.EventQueue;
import java.util.List;

import com.lorromex.common.ProgressListener2;

/**
 * Takes the position and the playing state from the player, passes them on to the items that
 * show them and then redraws the controls.
 */
class ControlsProgressListener implements ProgressListener2 {
    final PlayerControlsController controller;

    ControlsProgressListener(PlayerControlsController controller) {
        this.controller = controller;
    }

    public void onProgress(long position) {
        // Stored first, so the items read the new position.
        controller.positionMs = position;
        synchronized (controller) {
            for (ProgressListener2 updater : (List<ProgressListener2>) controller.itemUpdaters) {
                updater.onProgress(position);
            }
        }
        EventQueue.invokeLater(controller::refresh);
    }

    public void onDone(boolean playing) {
        synchronized (controller) {
            for (ProgressListener2 updater : (List<ProgressListener2>) controller.itemUpdaters) {
                updater.onDone(playing);
            }
        }
        EventQueue.invokeLater(controller::refresh);
    }
}
