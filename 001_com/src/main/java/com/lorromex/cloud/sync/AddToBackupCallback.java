/*
 * Handles the Boolean answer, passed in through onResult, to a check of whether a recording's
 * cloud entry is still valid on the remote during an add to backup. A null answer marks the
 * recording errorAdding in the SyncManager. True commits the cloud metadata as active. False drops
 * the stored cloud id and starts the add again through SyncManager.addToBackup.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.CloudRecordingInfo.State;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class AddToBackupCallback implements ResultCallback {
    private final SyncManager manager;
    private final String cloudId;
    private final Recording recording;

    AddToBackupCallback(SyncManager manager, String cloudId, Recording recording) {
        this.manager = manager;
        this.cloudId = cloudId;
        this.recording = recording;
    }

    public void onBackupRemoteChecked(Boolean result) {
        // Null means the check itself failed, which is handled apart from a false answer.
        if (result == null) {
            Logger3.info((Object) ("CLOUD SYNC addToBackup failed to check if we're still on remote so stopping! (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
            this.manager.setState(this.recording, SyncManager.State.errorAdding);
        } else if (result.booleanValue()) {
            Logger3.info((Object) ("CLOUD SYNC addToBackup remote still ok! (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
            this.manager.commitMetadataState(this.cloudId, this.recording, CloudRecordingInfo.State.active);
        } else {
            Logger3.info((Object) ("CLOUD SYNC addToBackup remote not ok so removing local cloudId! (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
            // The cloud id is removed before addToBackup is called again, so the recording no
            // longer carries the id that the remote reported as not ok.
            CloudIdStore.removeCloudId(this.recording);
            this.manager.addToBackup(this.recording);
        }
    }

    @Override
    public void onResult(Object result) {
        onBackupRemoteChecked((Boolean) result);
    }
}
