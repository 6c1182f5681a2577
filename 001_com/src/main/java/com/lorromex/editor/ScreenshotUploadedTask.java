/*
 * Runs on the event thread after a successful upload. It copies the URL to the clipboard, shows a
 * notification whose one action opens the link, and saves the shot to history through
 * ShowPublishedTask.
 */
package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.tray.TrayDisplayProperties;

class ScreenshotUploadedTask implements Runnable {

    final String					url;
    final PublishProgressListener	listener;

    ScreenshotUploadedTask(PublishProgressListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        ClipboardUtil.setClipboardText(this.url);

        // ShotUploadedSpec reads url back from this task when its action runs.
        ScreenshotNotification notification = new ScreenshotNotification(TrayDisplayProperties.scheduleLoadComplete(),
                new ShotUploadedSpec(this));
        notification.show();

        // Deferred until the tray UI reports that it is ready; without a tray (SOMEditorFrame) at once.
        if (null != StartAppMain.trayUi) {
            StartAppMain.trayUi.runWhenReady(new ShowPublishedTask(this));
        } else {
            new ShowPublishedTask(this).run();
        }
    }
}
