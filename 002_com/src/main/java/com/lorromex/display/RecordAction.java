package com.lorromex.display;

import com.lorromex.common.Log;

/**
 * The record button: recording goes on from the position. Where the position lies before the end
 * of what was recorded, the user is asked whether to cut the recording there or go on from its
 * end. During capture the button resumes the capture.
 */
class RecordAction implements Action {
    final PlayerControlsController controller;
    final ButtonItem button;

    RecordAction(PlayerControlsController controller, ButtonItem button) {
        this.controller = controller;
        this.button = button;
    }

    public void invoke(ButtonItem item) {
        if (controller.settings.getState() == ScreencastFrameDisplay.State.capture) {
            controller.eventSource.setEnabled(true);
            return;
        }
        // Within 100 ms of the end counts as at the end: 9950 of 10000 becomes 10000.
        if (controller.positionMs + 100 >= controller.totalMs) {
            controller.positionMs = controller.totalMs;
        }
        // selectEndMs is the furthest point recorded; a selection start of -1 means none.
        if (controller.positionMs < controller.selectEndMs
                && (controller.selectStartMs == -1 || controller.positionMs < controller.selectStartMs)) {
            String key = button.getKey();
            String at = controller.formatTime(controller.positionMs, true);
            String message = controller.settings.getText(key + ".warning.msg", new String[] {at});
            String truncate = controller.settings.getText(key + ".warning.truncate", new String[] {at});
            String goOn = controller.settings.getText(key + ".warning.continue", new String[] {at});
            int defaultOption = controller.settings.getString(key, "warning.default", "continue").equals("continue") ? 1 : 0;
            // 0 cuts at the position, 1 goes on from the end and -1 (closed) records nothing.
            int choice = message == null ? 0 : controller.showOptionDialog(message, new String[] {truncate, goOn}, defaultOption);
            if (choice == -1) {
                Log.info("Ignoring record since they closed dialog without answering");
                return;
            }
            if (choice == 1) {
                Log.info("Not truncating after playback");
                controller.positionMs = controller.selectEndMs;
            } else {
                Log.info("Truncating to position: " + at);
            }
        }
        // The level monitor lets go of the mic before recording takes it.
        if (controller.micMonitor != null) {
            controller.micMonitor.stop();
            controller.micMonitor = null;
        }
        controller.eventSource.startCapture(controller.positionMs, controller.audioLine, controller.micMenu);
    }
}
