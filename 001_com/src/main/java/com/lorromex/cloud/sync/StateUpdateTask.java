/*
 * Runnable that reads the pending backup state change stored for a recording. If there is one, it
 * commits it as the cloud metadata state through the owning RecordingSyncCallback's SyncManager;
 * if none is pending, it only logs.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudRecordingInfo.State;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

class StateUpdateTask implements Runnable {
    private final RecordingSyncCallback owner;
    private final Recording recording;
    private final String cloudId;

    StateUpdateTask(RecordingSyncCallback owner, Recording recording, String cloudId) {
        this.owner = owner;
        this.recording = recording;
        this.cloudId = cloudId;
    }

    @Override
    public void run() {
        // The SyncState is built when the task runs, from the recording and cloud id alone.
        SyncState recordingSyncState = new SyncState(this.recording, this.cloudId);
        CloudRecordingInfo.State state = recordingSyncState.getPendingBackupStateChange();
        // Null means no active or deleted change is waiting, so nothing is committed.
        if (state != null) {
            Logger3.info((Object) ("CLOUD SYNC Update state: " + state + " (localId: " + this.recording.getId() + ")"));
            this.owner.syncManager.commitMetadataState(this.cloudId, this.recording, state);
            return;
        }
        Logger3.info((Object) ("CLOUD SYNC No pending state change so ignoring. (localId: " + this.recording.getId() + ")"));
    }
}
