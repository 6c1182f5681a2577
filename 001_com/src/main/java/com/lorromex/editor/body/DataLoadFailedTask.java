package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;

/**
 * The document libraries could not be loaded: the user is told.
 */
class DataLoadFailedTask implements Runnable {
    final StartupTask owner;

    DataLoadFailedTask(StartupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Alerts.showAlert(owner.owner.owner.properties.getText(owner.owner.owner.configPrefix, "download.failed.html", "Sorry, we failed to download a file we need. Is your network restricted?"));
    }
}
