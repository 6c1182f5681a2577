/*
 * Takes the loaded map of cloud ids to records. For each recording that is neither removed nor
 * already flagged in inFlightKeys, it queues gets for the info file and the commit preview file.
 * All gets run as one batch. When the batch ends, AllChecksDoneCallback runs a MissingDataCheck
 * per recording and reports to the callback.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.CloudRecord;
import com.lorromex.common.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecordingsLoadCallback implements ResultCallback {
    final CloudRecordingManager owner;
    final ResultCallback callback;

    RecordingsLoadCallback(CloudRecordingManager manager, ResultCallback callback) {
        this.owner = manager;
        this.callback = callback;
    }

    public void onRecordingsLoaded(Map cloudIds) {
        // A null map is passed on as a null result rather than a Boolean.
        if (cloudIds == null) {
            this.callback.onResult(null);
            return;
        }
        List asyncRequests = new ArrayList();
        List checks = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) cloudIds.entrySet()) {
            String cloudId;
            if (((CloudRecord) entry.getValue()).isRemoved()) {
                continue;
            } else {
                cloudId = (String) entry.getKey();
                long commitId = ((CloudRecord) entry.getValue()).getCommitId();
                // Recordings already known to be missing their data are skipped
                if (CloudRecordingManager.inFlightKeys.contains(cloudId)) {
                    continue;
                } else {
                    CachedCloudFile infoFile = CloudRecordingInfo.infoFileForId(this.owner.session, cloudId);
                    // The info file is checked against the ETag stored in the list, while the
                    // preview file is marked trusted instead.
                    infoFile.validateEtag(((CloudRecord) entry.getValue()).getETag());
                    infoFile.addGetRequest(asyncRequests);
                    CachedCloudFile recordingFile = this.owner.recordingFile(CloudPaths.recCommitPreviewFile.resolvePath(cloudId, commitId));
                    recordingFile.markTrusted();
                    recordingFile.addGetRequest(asyncRequests);
                    checks.add(new MissingDataCheck(this, infoFile, recordingFile, cloudId));
                }
            }
        }
        // If nothing was queued, AllChecksDoneCallback reports false.
        this.owner.session.putObjects(CloudTasks.runAll(asyncRequests, new AllChecksDoneCallback(this, checks, asyncRequests)));
    }

    @Override
    public void onResult(Object result) {
        onRecordingsLoaded((Map) result);
    }
}
