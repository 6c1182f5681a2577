package com.lorromex.editor.gui;

/** Starts the upload again, once what it waited for (the Google jars, an account) is there. */
class RetryUploadRunnable implements Runnable {
    final ActionPanelController panel;

    RetryUploadRunnable(ActionPanelController panel) {
        this.panel = panel;
    }

    public void run() {
        panel.startUpload();
    }
}
