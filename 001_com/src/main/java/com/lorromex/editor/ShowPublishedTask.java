/*
 * Saves the published shot, its image and its URL to history, reaching them through the uploaded
 * task's listener and publisher.
 */
package com.lorromex.editor;

class ShowPublishedTask implements Runnable {
    final ScreenshotUploadedTask owner;

    ShowPublishedTask(ScreenshotUploadedTask owner) { this.owner = owner; }

    @Override
    public void run() {
        StartAppMain.saveScreenshotHistory(owner.listener.publisher.screenshot, owner.listener.image, owner.url);
    }
}
