/*
 * First callback after a commit's uploads finish. It holds the commit context (committer,
 * listener, commit id, cloud id and filter), which later callbacks reach through their parent
 * fields. If any put failed, the commit ends with null and the cloud info is left alone. Otherwise
 * the commit id is added to the recording's history list, and CommitHistoryCallback continues from
 * there.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.EmptyRecord;
import com.lorromex.cloud.records.TempRecordStore;
import com.lorromex.common.ResultCallback;

class CommitPutCallback implements ResultCallback {
    final CloudCommitter committer;
    final CommitListener commitCallback;
    final long commitId;

    final String cloudId;
    final CloudFileFilter fileFilter;
    CommitPutCallback(CloudCommitter client, CommitListener callback, long commit, String cloudId, CloudFileFilter fileFilter) {
        this.committer = client;
        this.commitCallback = callback;
        this.commitId = commit;
        this.cloudId = cloudId;
        this.fileFilter = fileFilter;
    }

    public void onPutsFinished(Boolean result) {
        if (!result.booleanValue()) {
            committer.log.warn("Failed to do all puts for commit so not updating current recording info in cloud!");
            commitCallback.onCommitComplete(null);
            return;
        }

        committer.log.log((Object)"Uploading new history list for our commit.");
        String listName = CloudPaths.recHistoryListFile.pathForLocation(committer.localRecording);
        CloudListUpdater listUpdater = new CloudListUpdater(committer.cloudConnection, listName, new TempRecordStore());
        // The history entry's key is the commit id in decimal, so commit 42 becomes "42", and its
        // value is an empty record.
        listUpdater.update(String.valueOf(commitId), new EmptyRecord(), new CommitHistoryCallback(this));
    }

    @Override
    public void onResult(Object result) {
        onPutsFinished((Boolean) result);
    }
}
