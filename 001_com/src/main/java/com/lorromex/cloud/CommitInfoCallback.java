/*
 * Handles the result of putting the deleted info for a recording. On failure it reports false. On
 * success it drops the cached info file and fetches it again so CommitVerifyCallback can check the
 * commit.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CommitInfoCallback extends DelegatingRequest {
    final CloudRecordingRemover remover;
    final ResultCallback callback;

    CommitInfoCallback(CloudRecordingRemover remover, CloudRequest cloudRequest, ResultCallback callback) {
        super(cloudRequest);
        this.remover = remover;
        this.callback = callback;
    }

    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        if (!success) {
            this.remover.log.warn("Failed to update current info in cloud for recording.");
            this.callback.onResult(false);
            return;
        }
        this.remover.log.info("Regetting properties so we can update recordings list.");
        CachedCloudFile fileForRecording = this.remover.getRecordingFile();
        // The cached copy is dropped first so that getCached does not hand back the copy that was
        // cached before the write.
        fileForRecording.deleteCachedFile();
        fileForRecording.getCached(new CommitVerifyCallback(this, fileForRecording));
    }
}
