/*
 * Runs on the AWT event thread and sets one progress value, fixed when it was queued, on the
 * ProgressPanel of the listener's PublishRunnable.
 */
package com.lorromex.edit.publish;

class ProgressUpdateRunnable implements Runnable {

    final ProgressListener listener;
    final int progress;

    ProgressUpdateRunnable(ProgressListener progressListener, int progress) {
        this.listener = progressListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.publishRunnable.guiTask.setProgress(progress);
    }

}
