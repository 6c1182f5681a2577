/*
 * Runnable that starts a video download for a recording through the owning RecordingSyncCallback's
 * SyncManager. It takes the target path from a SyncState built for this recording and cloud id.
 */
package com.lorromex.cloud.sync;

import com.lorromex.userdata.Recording;

class ReportRemovedTask implements Runnable {
    private final RecordingSyncCallback owner;
    private final String cloudId;
    private final Recording recording;

    ReportRemovedTask(RecordingSyncCallback owner, String cloudId, Recording recording) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
    }

    @Override
    public void run() {
        this.owner.syncManager.startVideoDownload(this.cloudId, this.recording, new SyncState(this.recording, this.cloudId).getVideoDownloadPath());
    }
}
