/*
 * Checks the refetched recording info after the removal write. If the commit matches, it records
 * the removal in the cloud recordings list. It reports false through the parent callback when the
 * info cannot be read or its commit id differs.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.CloudRecord;
import com.lorromex.cloud.records.CloudRecordStore;
import com.lorromex.common.ResultCallback;

class CommitVerifyCallback implements ResultCallback {
    final CommitInfoCallback parent;
    final CachedCloudFile infoFile;

    CommitVerifyCallback(CommitInfoCallback parent, CachedCloudFile infoFile) {
        this.parent = parent;
        this.infoFile = infoFile;
    }

    public void onInfoVerified(CloudRecordingInfo updatedInfo) {
        if (updatedInfo == null) {
            this.parent.remover.log.warn("Failed to re-get current recording info that we just put in cloud so not updating recordings list!");
            this.parent.callback.onResult(false);
        } else if (updatedInfo.getCommitId() != parent.remover.info.getCommitId()) {
            this.parent.remover.log.warn("Commit id doesn't match what we just submitted so we won't update recording list!");
            this.parent.callback.onResult(false);
        } else {
            this.parent.remover.log.info("Uploading new recordings list for our commit.");
            // The new list entry takes its commit id and size from the remover's info and its
            // last-modified time and ETag from the refetched file. Its final flag is set to true.
            new CloudListUpdater(this.parent.remover.session, CloudPaths.recRecordingListFile.getPath(), CloudRecordStore.getInstance()).update(this.parent.remover.cloudId, new CloudRecord(this.parent.remover.info.getCommitId(), infoFile.getLastModified(), infoFile.readEtag(), this.parent.remover.info.getSizeKB(), true), new CommitUploadCallback(this));
        }
    }

    @Override
    public void onResult(Object result) {
        onInfoVerified((CloudRecordingInfo) result);
    }
}
