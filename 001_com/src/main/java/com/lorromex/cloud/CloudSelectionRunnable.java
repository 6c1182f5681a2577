/*
 * The second batch of a download task: it queues the handled requests through the owner's
 * processDownloads. CloudFilterRunnable is handed along to post the recording info and run onDone.
 */
package com.lorromex.cloud;

import java.util.List;

class CloudSelectionRunnable implements Runnable {
    /**
     * Holds the handled CloudRequest list from CloudDownloadTask.downloadWithCache.
     */
    final List localRecordings;
    final CloudDownloadTask owner;
    final Runnable onDone;
    final CloudRecordingInfo recordingInfo;

    CloudSelectionRunnable(CloudDownloadTask owner, List recordings, CloudRecordingInfo recordingInfo, Runnable onDone) {
        this.owner = owner;
        this.localRecordings = recordings;
        this.recordingInfo = recordingInfo;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        this.owner.log.info("Starting to get modselection");
        this.owner.cloudConnection.execute(
                this.owner.processDownloads(
                        this.localRecordings,
                        new CloudFilterRunnable(this)
                )
        );
    }
}
