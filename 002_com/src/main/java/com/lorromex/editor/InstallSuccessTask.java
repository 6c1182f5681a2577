package com.lorromex.editor;

/**
 * Tells the user that the tray app was installed, on the event thread.
 */
class InstallSuccessTask implements Runnable {
    final DownloadSessionTask owner;

    InstallSuccessTask(DownloadSessionTask owner) {
        this.owner = owner;
    }

    public void run() {
        EditorController.hideProgressDialog();
        EditorController.showMessageDialog(EditorController.resources.getHtml("editor.install", "message.installed.html"));
    }
}
