/*
 * Event-queue task that stops preview playback for the action's stored button through the body.
 */
package com.lorromex.music;

class PreviewStopTask implements Runnable {
    final PreviewButtonAction action;

    PreviewStopTask(PreviewButtonAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.body.stopPreview(this.action.previewButton);
    }
}
