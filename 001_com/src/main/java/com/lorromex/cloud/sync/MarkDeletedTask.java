/*
 * Runnable run once the pending requests for a recording are cancelled: it clears the recording's
 * sync state and commits its cloud metadata as deleted under the given cloud id.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.CloudRecordingInfo.State;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

class MarkDeletedTask implements Runnable {
    private final SyncManager manager;
    private final Recording recording;
    private final String cloudId;

    MarkDeletedTask(SyncManager manager, Recording recording, String cloudId) {
        this.manager = manager;
        this.recording = recording;
        this.cloudId = cloudId;
    }

    @Override
    public void run() {
        // The logged cloud id is read from CloudIdStore at run time, while the commit below uses
        // the id captured at construction.
        Logger3.info((Object) ("CLOUD SYNC requests cancelled so we can mark deleted. (cloudId: " + CloudIdStore.getCloudId(this.recording) + " localId: " + this.recording.getId() + ")"));
        this.manager.clearState(this.recording);
        this.manager.commitMetadataState(this.cloudId, this.recording, CloudRecordingInfo.State.deleted);
    }
}
