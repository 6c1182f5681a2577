package com.lorromex.editor.body;

/**
 * The progress shows on the host's page.
 */
class UploadProgressRunnable implements Runnable {
    final ProgressForwarder owner;
    final int percent;

    UploadProgressRunnable(ProgressForwarder owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.body.showProgress(percent);
    }
}
