package com.lorromex.editor.body;

class DownloadFailureNotifier implements Runnable {

    final StartupTask parent;

    DownloadFailureNotifier(StartupTask parent) {
        this.parent = parent;
    }

    /**
     * Makes the log window visible, then shows the download error message.
     */
    @Override
    public void run() {
        parent.owner.body.log.getWindow().setVisible(true);
        parent.owner.body.showError("Sorry, we failed to download a file we need.  Is your network restricted?");
    }
}
