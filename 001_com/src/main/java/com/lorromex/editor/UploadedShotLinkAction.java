/*
 * Opens the uploaded screenshot URL in the browser, reading it through ShotUploadedSpec from its
 * ScreenshotUploadedTask.
 */
package com.lorromex.editor;

import com.lorromex.common.LaunchBrowser;

class UploadedShotLinkAction implements Runnable {

    final ShotUploadedSpec owner;

    UploadedShotLinkAction(ShotUploadedSpec owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LaunchBrowser.openUrl(this.owner.owner.url);
    }
}
