package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudCommitter;
import com.lorromex.common.Log;
import com.lorromex.common.Pair;
import com.lorromex.userdata.Recording;

/**
 * Starts a full commit of the local recording to the cloud recording for cloudId. Results go to
 * CommitResultListener.
 */
class CommitTask implements Runnable {

    final SyncManager owner;
    final String cloudId;
    final Recording account;
    final Pair progress;

    CommitTask(SyncManager owner, String cloudId, Recording account, Pair progress) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.account = account;
        this.progress = progress;
    }


    @Override
    public void run() {
        Log.info("CLOUD SYNC Commit starting. (cloudId: " + this.cloudId + " localId: " + this.account.getId() + ")");

        CloudCommitter cc = new CloudCommitter(this.owner.cloud.acquireChannel(this.cloudId), this.account);
        cc.startCommit(new CommitResultListener(this));
    }

}
