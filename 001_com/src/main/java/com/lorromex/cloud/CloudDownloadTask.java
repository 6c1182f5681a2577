/*
 * A download task that fetches a recording's files in two batches. Requests the ModSelections
 * cloud handler can't take are wrapped by spansInProgress and fetched first.
 * CloudSelectionRunnable then runs the handled requests, and finally CloudFilterRunnable posts the
 * recording info and runs the done action.
 */
package com.lorromex.cloud;

import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.Recording;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudDownloadTask extends CloudDownloader {

    public CloudDownloadTask(CloudStorage cloud, Recording localRecording, DownloadSpansInProgress spansInProgress) {
        super(cloud, localRecording, spansInProgress);
        this.log.setPrefix("CLOUD DOWNLOAD UPDATE");
    }

    /**
     * Only forwards to startDownload.
     */
    public void startDownload2(String recordingKey, CloudDownloadListener listener) {
        this.startDownload(recordingKey, listener);
    }

    @Override
    protected void downloadWithCache(List files, CloudFileCache cache, CloudRecordingInfo info, Runnable onDone) {
        List handledRequests = new ArrayList<>();
        List unknownRequests = new ArrayList<>();
        // The handler is built for the local recording's temp directory, and its canHandle splits
        // the list.
        CloudFileHandler vpFiles = ModSelections.newCloudHandler().createHandler(this.localRecording.getTmpDir());
        Iterator requests = files.iterator();

        while (requests.hasNext()) {
            CloudRequest request = (CloudRequest) requests.next();
            if (vpFiles.canHandle(request)) {
                handledRequests.add(request);
            } else {
                // Unhandled requests are swapped for what trackPart returns, so the first batch
                // runs the tracked versions, not the originals.
                unknownRequests.add(this.spansInProgress.trackPart(request));
            }
        }

        this.log.info("Starting to get data.");
        // The first batch and the follow-up runnable go to processDownloads together, and the
        // result is queued on the connection.
        this.cloudConnection.execute(this.processDownloads(unknownRequests, new CloudSelectionRunnable(this, handledRequests, info, onDone)));
    }
}
