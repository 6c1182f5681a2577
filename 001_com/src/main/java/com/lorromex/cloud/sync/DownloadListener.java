/*
 * Follows one recording download from the cloud. Each progress event is logged, written into the
 * shared progress pair and followed by a call that hands the download spans to the owner. When
 * loading ends, the entry, or null on failure, goes to finishDownload.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudDownloadListener;
import com.lorromex.cloud.CloudRecordingEntry;
import com.lorromex.cloud.DownloadSpansInProgress;
import com.lorromex.common.Log;
import com.lorromex.common.Pair;
import com.lorromex.userdata.Recording;

class DownloadListener implements CloudDownloadListener {

    final SyncManager owner;
    final String cloudId;
    final Recording recording;
    final Pair progress;
    final DownloadSpansInProgress spans;

    DownloadListener(SyncManager owner, String cloudId, Recording recording, Pair progress, DownloadSpansInProgress spans) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
        this.progress = progress;
        this.spans = spans;
    }


    @Override
    public void onProgress(int progress) {
        Log.info("CLOUD SYNC Download progress: " + progress +
                " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");
        this.progress.setSecond(progress);
        // Called on every progress event, so the spans are handed to the owner each time the
        // percent is reported.
        this.owner.saveDownloadProgress(this.cloudId, this.recording, this.spans);
    }

    @Override
    public void onRecordingLoaded(CloudRecordingEntry rec) {
        Log.info("CLOUD SYNC Download done success: " + (rec != null) +
                " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");
        // A null entry is logged as failure but still passed on, so finishDownload must handle it.
        this.owner.finishDownload(this.cloudId, this.recording, rec);
    }

}
