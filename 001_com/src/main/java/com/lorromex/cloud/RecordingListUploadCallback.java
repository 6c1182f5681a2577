/*
 * Final link after the recordings-list upload: it reports failure as null, or reports success with
 * a CloudCommitResult.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class RecordingListUploadCallback implements ResultCallback {
    final RecordingListRefetchCallback parent;
    final CloudRecordingInfo info;

    RecordingListUploadCallback(RecordingListRefetchCallback parent, CloudRecordingInfo info) {
        this.parent = parent;
        this.info = info;
    }

    public void onRecordingListUploaded(Boolean result) {
        if (!result.booleanValue()) {
            parent.putRequest.committer.log.warn("Failed to upload new recordings list for our commit.");
            parent.putRequest.callback.onResult(null);
            return;
        }

        parent.putRequest.committer.log.log((Object)"Completely successful.");
        // The result combines the refetched info's etag, the commit id, trailingValue and the
        // refetched size. trailingValue is the total KB on the commit path and zero on the
        // metadata path.
        parent.putRequest.callback.onResult(new CloudCommitResult(parent.infoRequest.readEtag(), parent.putRequest.rangeStart, parent.putRequest.trailingValue, info.getSizeKB()));
    }

    @Override
    public void onResult(Object result) {
        onRecordingListUploaded((Boolean) result);
    }
}
