/*
 * Second link of the commit chain. If updating the history list failed, the commit ends with a
 * null result; if it succeeded, the recording's current info is written as active.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CommitHistoryCallback implements ResultCallback {
    final CommitPutCallback parent;

    CommitHistoryCallback(CommitPutCallback parent) {
        this.parent = parent;
    }

    public void onHistoryUploaded(Boolean result) {
        if (!result.booleanValue()) {
            parent.committer.log.log((Object)"Failed to update history list for commit.");
            parent.commitCallback.onCommitComplete(null);
            return;
        }

        parent.committer.log.log((Object)"Uploading new properties for recording to point to our commit.");
        // The commit id goes in as start, the uploaded KB as end and the total KB as sizeKB, and
        // the outcome goes to CommitPropertiesCallback.
        parent.committer.updateCurrentInfo(
                parent.cloudId,
                CloudRecordingInfo.State.active,
                parent.commitId,
                parent.fileFilter.getUploadedSizeKB(), parent.fileFilter.getTotalKB(), new CommitPropertiesCallback(this));
    }

    @Override
    public void onResult(Object result) {
        onHistoryUploaded((Boolean) result);
    }
}
