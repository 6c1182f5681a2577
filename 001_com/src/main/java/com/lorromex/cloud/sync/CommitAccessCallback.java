package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class CommitAccessCallback implements ResultCallback {

    final SyncManager owner;
    final SyncManager.EditState editState;
    final String recordingId;
    final Recording recording;

    CommitAccessCallback(SyncManager owner, SyncManager.EditState editState, String recordingId, Recording recording) {
        this.owner = owner;
        this.editState = editState;
        this.recordingId = recordingId;
        this.recording = recording;
    }


    /**
     * Commits only on granted access. A metadata edit commits metadata with state active; any
     * other edit state does a full commit. commitMetadata takes the id first, commit takes the
     * recording first.
     */
    public void onAccessState(SyncManager.AccessState accessState) {
        if (accessState != SyncManager.AccessState.Granted) {
            Log.info("CLOUD SYNC access either had error or was denied so not committing");
            return;
        }

        if (editState == SyncManager.EditState.metadata) {
            this.owner.commitMetadataState(this.recordingId, this.recording, CloudRecordingInfo.State.active);
        } else {
            this.owner.startCommit(this.recordingId, this.recording);
        }
    }

    @Override
    public void onResult(Object result) {
        this.onAccessState((SyncManager.AccessState) result);
    }

}
