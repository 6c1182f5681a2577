/*
 * Completion callback for a check of a recording. It ignores the Boolean it receives, asks the
 * SyncManager to drop the checking state for the recording, and then runs the optional onDone
 * task.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class CheckDoneCallback implements ResultCallback {
    private final SyncManager manager;
    private final String cloudId;
    private final Recording recording;
    private final Runnable onDone;

    CheckDoneCallback(SyncManager manager, String cloudId, Recording recording, Runnable onDone) {
        this.manager = manager;
        this.cloudId = cloudId;
        this.recording = recording;
        this.onDone = onDone;
    }

    public void onCheckDone(Boolean result) {
        Logger3.info((Object) ("CLOUD SYNC Done checking recording. (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
        this.manager.removeStateIf(this.recording, SyncManager.State.checking);
        // onDone may be null, and then nothing further runs after the state is removed.
        if (this.onDone != null) {
            this.onDone.run();
        }
    }

    @Override
    public void onResult(Object result) {
        onCheckDone((Boolean) result);
    }
}
