/*
 * After the current info has been put, checks the refetched copy and then updates the shared
 * recordings list. If the info cannot be fetched again, or no longer holds the commit that was
 * just written, the list is left alone and the callback gets null.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.CloudRecord;
import com.lorromex.cloud.records.CloudRecordStore;
import com.lorromex.common.ResultCallback;

class RecordingListRefetchCallback implements ResultCallback {
    final CurrentInfoPutRequest putRequest;
    final CachedCloudFile infoRequest;

    RecordingListRefetchCallback(CurrentInfoPutRequest parent, CachedCloudFile infoRequest) {
        this.putRequest = parent;
        this.infoRequest = infoRequest;
    }

    public void onInfoRefetched(CloudRecordingInfo o) {
        if (o == null) {
            putRequest.committer.log.warn("Failed to re-get current recording info that we just put in cloud so not updating recordings list!");
            putRequest.callback.onResult(null);
            return;
        }

        // A commit id other than rangeStart means the stored info is not the one this chain wrote.
        if (o.getCommitId() != putRequest.rangeStart) {
            putRequest.committer.log.warn("Commit id doesn't match what we just submitted so we won't update recording list!");
            putRequest.callback.onResult(null);
            return;
        }

        putRequest.committer.log.log((Object)"Uploading new recordings list for our commit.");

        // The record is built from the commit id, the refetched file's modified time and etag, and
        // rangeEnd. Its flag is true for every state except active, so a metadata change to a
        // non-active state sets it.
        CloudRecord record = new CloudRecord(putRequest.rangeStart, infoRequest.getLastModified(), infoRequest.readEtag(), putRequest.rangeEnd, putRequest.state != CloudRecordingInfo.State.active);
        // This list path is not tied to one recording, so entries are keyed by cloud id.
        CloudListUpdater listUpdater = new CloudListUpdater(putRequest.committer.cloudConnection, CloudPaths.recRecordingListFile.getPath(), CloudRecordStore.getInstance());
        listUpdater.update(putRequest.cloudId, record, new RecordingListUploadCallback(this, o));
    }

    @Override
    public void onResult(Object result) {
        onInfoRefetched((CloudRecordingInfo) result);
    }
}
