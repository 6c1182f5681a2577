/*
 * Starts a full upload of one recording. It opens a channel for the cloud id, builds a
 * CloudCommitter over the recording and registers a CommitResultListener, which reads cloudId,
 * recording, progress and owner back from this task.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudCommitter;
import com.lorromex.common.Log;
import com.lorromex.common.Pair;
import com.lorromex.userdata.Recording;

class CommitTask implements Runnable {

    final SyncManager owner;
    final String cloudId;
    final Recording recording;
    /**
     * Shared progress holder; the listener writes each percent into its second element.
     */
    final Pair progress;

    CommitTask(SyncManager owner, String cloudId, Recording recording, Pair progress) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
        this.progress = progress;
    }


    @Override
    public void run() {
        Log.info("CLOUD SYNC Commit starting. (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");

        CloudCommitter cc = new CloudCommitter(this.owner.cloud.acquireChannel(this.cloudId), this.recording);
        cc.startCommit(new CommitResultListener(this));
    }

}
