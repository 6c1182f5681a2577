package com.lorromex.editor;

import com.lorromex.common.LaunchBrowser;

class OpenLinkAction2 implements Runnable {

    final ShotUploadedSpec owner;

    OpenLinkAction2(ShotUploadedSpec owner) {
        this.owner = owner;
    }

    /**
     * Opens the URL held by the task that showed this notification.
     */
    @Override
    public void run() {
        LaunchBrowser.openUrl(this.owner.owner.url);
    }
}
