/*
 * Marks one recording as deleted in cloud storage. It puts a deleted copy of the recording's info
 * at its current-info path. After that, CommitInfoCallback, CommitVerifyCallback and
 * CommitUploadCallback refetch that info and update the recordings list, one after another. When
 * no info is given up front, RemoveInfoCallback fetches it first.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TaggedLogger;

public class CloudRecordingRemover {
    CloudStorage session;
    CloudRecordingInfo info;
    String cloudId;
    TaggedLogger log;

    public CloudRecordingRemover(CloudStorage storage, String cloudId, CloudRecordingInfo info) {
        this.log = new TaggedLogger("CLOUD REMOVE");
        this.session = storage;
        this.cloudId = cloudId;
        this.info = info;
        this.log.addField("cloudId", cloudId);
    }

    public void remove(ResultCallback callback) {
        try {
            if (this.info != null) {
                removeWithInfo(callback);
            } else {
                // Without info, the cached info file is read first. RemoveInfoCallback stores the
                // result in info and then continues with removeWithInfo.
                getRecordingFile().getCached(new RemoveInfoCallback(this, callback));
            }
        } catch (Exception ex) {
            // Only errors thrown while starting are caught here. Later steps report false through
            // the same callback themselves.
            this.log.error("Failed to start the commit!", ex);
            callback.onResult(Boolean.valueOf(false));
        }
    }

    private PutRequest currentInfoPut() {
        return new CurrentInfoContent(this, CloudPaths.recCurrentInfoFile.pathForRecording(this.cloudId));
    }

    final CachedCloudFile getRecordingFile() {
        return CloudRecordingInfo.infoFileForId(this.session, this.cloudId);
    }

    /**
     * The callback receives one Boolean at the end of the chain. The put body is a deleted copy of
     * info, so info must be set before this runs.
     */
    final void removeWithInfo(ResultCallback callback) {
        PutRequest putRequest = currentInfoPut();
        this.session.deleteObject(new CommitInfoCallback(this, putRequest, callback));
    }
}
