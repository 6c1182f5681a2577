/*
 * Event-queue task that starts the preview of the action's track on the body, using the action's
 * stored button.
 */
package com.lorromex.music;

class PreviewStartTask implements Runnable {
    final PreviewButtonAction action;

    PreviewStartTask(PreviewButtonAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.body.startPreview(this.action.previewButton, this.action.track);
    }
}
