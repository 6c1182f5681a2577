package com.lorromex.cloud.sync;

class RetrySyncRunnable implements Runnable {

    final ProgressPollListener poller;


    RetrySyncRunnable(ProgressPollListener poller) {
        this.poller = poller;
    }


    /**
     * Opens a new progress dialog with the same action, recording and onDone as the poller's dialog.
     */
    @Override
    public void run() {
        SyncAlerts.showBackupDialog(this.poller.parent.properties, this.poller.parent.action,
                this.poller.parent.recording, this.poller.parent.alertMessage, this.poller.parent.onDone);
    }

}
