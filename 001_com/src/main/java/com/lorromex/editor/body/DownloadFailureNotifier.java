package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;

class DownloadFailureNotifier implements Runnable {

    final StartupTask parent;

    DownloadFailureNotifier(StartupTask parent) {
        this.parent = parent;
    }

    /**
     * Brings the pages back, then shows the download error message.
     */
    @Override
    public void run() {
        new PanelSwapListener(parent.owner.owner).onDone();
        Alerts.showAlert("Sorry, we failed to download a file we need.  Is your network restricted?");
    }
}
