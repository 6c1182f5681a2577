package com.lorromex.editor;

/**
 * Tells the user that installing the tray app failed, on the event thread.
 */
class InstallFailureTask implements Runnable {
    final DownloadSessionTask owner;

    InstallFailureTask(DownloadSessionTask owner) {
        this.owner = owner;
    }

    public void run() {
        EditorController.hideProgressDialog();
        EditorController.showMessageDialog(EditorController.resources.getHtml("editor.install", "error.installfailed.html"));
    }
}
