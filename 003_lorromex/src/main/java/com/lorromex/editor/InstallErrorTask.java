package com.lorromex.editor;

/**
 * Tells the user that installing the tray app failed, on the event thread.
 */
class InstallErrorTask implements Runnable {
    final DownloadSessionRunner owner;

    InstallErrorTask(DownloadSessionRunner owner) {
        this.owner = owner;
    }

    public void run() {
        DialogHost.hideBusy();
        DialogHost.showMessage(EditorManager.resources.getRequiredString("editor.install", "error.installfailed.html"));
    }
}
