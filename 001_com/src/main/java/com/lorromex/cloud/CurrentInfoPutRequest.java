/*
 * Wraps the current-info put and continues the chain when it completes. On failure the callback
 * gets null. On success the cached info is dropped and fetched again, so that the recording-list
 * entry is built from the info just written. rangeStart holds the commit id on both the commit and
 * metadata paths, and trailingValue ends up in the final result.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CurrentInfoPutRequest extends DelegatingRequest {
    final CloudCommitter committer;
    final ResultCallback callback;
    final long rangeStart;
    final long rangeEnd;
    final String cloudId;
    final CloudRecordingInfo.State state;
    final long trailingValue;

    CurrentInfoPutRequest(CloudCommitter committer, CloudRequest req, ResultCallback callback, long rangeStart, long rangeEnd, CloudRecordingInfo.State state, String cloudId, long trailingValue) {
        super(req);
        this.committer = committer;
        this.callback = callback;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.state = state;
        this.cloudId = cloudId;
        this.trailingValue = trailingValue;
    }

    @Override
    public void onComplete(boolean result) {
        // The wrapped request's own completion runs first, before the chain continues.
        super.onComplete(result);

        if (!result) {
            committer.log.warn("Failed to update current info in cloud for recording.");
            callback.onResult(null);
            return;
        }

        committer.log.log((Object)"Regetting properties so we can update recordings list.");
        final CachedCloudFile infoFile = committer.getRecordingInfoRequest();
        // Drop the cached copy so the info just written is fetched again.
        infoFile.deleteCachedFile();
        infoFile.getCached(new RecordingListRefetchCallback(this, infoFile));
    }
}
