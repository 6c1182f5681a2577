package com.lorromex.editor.body;

/**
 * The upload could not start: the page shows the error html.
 */
class ErrorDisplayTask implements Runnable {
    final UploadWorker owner;

    ErrorDisplayTask(UploadWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.body.showStatus(owner.extra);
    }
}
