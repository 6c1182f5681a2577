/*
 * Receives the result of a metadata-only commit and forwards it, with the cloud id, recording and
 * state captured at creation, to the owner's finishMetadataCommit. onResult casts its argument to
 * CloudCommitResult, so the caller must pass that type or null.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudCommitResult;
import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class MetadataCommitCallback implements ResultCallback {

    final SyncManager owner;
    final String cloudId;
    final Recording recording;
    /**
     * The backup state to commit, handed unchanged to finishMetadataCommit whatever the result.
     */
    final CloudRecordingInfo.State state;

    MetadataCommitCallback(SyncManager owner, String cloudId, Recording recording, CloudRecordingInfo.State state) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
        this.state = state;
    }


    /**
     * A null result is logged as failure but is still passed to finishMetadataCommit.
     */
    public void onCommitResult(CloudCommitResult result) {
        Log.info("CLOUD SYNC Commit metadata done success: " + (result != null) +
                " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");
        this.owner.finishMetadataCommit(this.cloudId, this.recording, this.state, result);
    }

    @Override
    public void onResult(Object result) {
        this.onCommitResult((CloudCommitResult) result);
    }

}
