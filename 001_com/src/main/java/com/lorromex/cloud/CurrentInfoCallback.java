/*
 * Used by commitMetadata to rewrite the recording's cloud info with a new state while keeping the
 * commit that the info already points at.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CurrentInfoCallback implements ResultCallback {
    final CloudCommitter committer;
    final ResultCallback callback;
    final String cloudId;
    final CloudRecordingInfo.State state;

    CurrentInfoCallback(CloudCommitter committer, ResultCallback callback, String cloudId, CloudRecordingInfo.State state) {
        this.committer = committer;
        this.callback = callback;
        this.cloudId = cloudId;
        this.state = state;
    }

    public void onInfoFetched(CloudRecordingInfo o) {
        // When there is no info, or its commit id is -1, nothing has been committed, so nothing is
        // written and the callback gets null.
        if (o == null || o.getCommitId() == -1) {
            callback.onResult(null);
            return;
        }

        // The existing commit id goes in as start, the existing size as end, and zero as sizeKB.
        committer.updateCurrentInfo(cloudId, state, o.getCommitId(), o.getSizeKB(), 0, callback);
    }

    @Override
    public void onResult(Object result) {
        onInfoFetched((CloudRecordingInfo) result);
    }
}
