/*
 * Deferred check that runs after a recording's info and preview gets finish. It reads both from
 * cache, and if either read throws, it adds the cloud id to the shared inFlightKeys set, which
 * RecordingsLoadCallback checks to skip that recording.
 */
package com.lorromex.cloud;

import com.lorromex.common.Log;

class MissingDataCheck implements Runnable {
    final RecordingsLoadCallback owner;
    final CachedCloudFile infoFile;
    final CachedCloudFile dataFile;
    final String cloudId;

    MissingDataCheck(RecordingsLoadCallback owner, CachedCloudFile infoFile, CachedCloudFile dataFile, String cloudId) {
        this.owner = owner;
        this.infoFile = infoFile;
        this.dataFile = dataFile;
        this.cloudId = cloudId;
    }

    @Override
    public void run() {
        try {
            this.infoFile.readCachedObject();
            this.dataFile.readCachedObject();
        } catch (Exception e) {
            // The contains check limits the warning to one per cloud id.
            if (!CloudRecordingManager.inFlightKeys.contains(this.cloudId)) {
                Log.warn("CLOUD RECORDINGS Recording is in list but actual data is missing so not showing! (cloudId: " + this.cloudId + ")");
                CloudRecordingManager.inFlightKeys.add(this.cloudId);
            }
        }
    }
}
