/*
 * Runnable that starts a download of the given cloud recording into the local recording, through
 * the SyncManager held by the owning RecordingSyncCallback.
 */
package com.lorromex.cloud.sync;

import com.lorromex.userdata.Recording;

class ReportDownloadTask implements Runnable {
    private final RecordingSyncCallback owner;
    private final String cloudId;
    private final Recording recording;

    ReportDownloadTask(RecordingSyncCallback owner, String cloudId, Recording recording) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
    }

    @Override
    public void run() {
        this.owner.syncManager.startDownload(this.cloudId, this.recording);
    }
}
