/*
 * Turns the fetched cloud info into the answer for hasUploadedCommit: null when no info came back,
 * otherwise whether the info's commit id is greater than zero, so an id of 0 or -1 gives false.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CommitExistsCallback implements ResultCallback {
    final CloudCommitter committer;
    final ResultCallback callback;

    CommitExistsCallback(CloudCommitter committer, ResultCallback callback) {
        this.committer = committer;
        this.callback = callback;
    }

    public void onInfoForExistCheck(CloudRecordingInfo o) {
        if (o == null) callback.onResult(null);
        else callback.onResult(Boolean.valueOf(o.getCommitId() > 0L));
    }

    @Override
    public void onResult(Object result) {
        onInfoForExistCheck((CloudRecordingInfo) result);
    }
}
