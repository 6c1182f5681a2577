/*
 * Base for downloading one recording's cloud data into local caches, with subclasses supplying
 * downloadWithCache. startDownload saves the listener, fetches the cached cloud info file and
 * hands it to CloudInfoCallback together with the current-info path. The static block registers
 * the handler factories that each CloudFileCache built after this class loads will instantiate.
 * Info updates and commit switching run on the AWT event thread.
 */
package com.lorromex.cloud;

import com.lorromex.MouseFileReader;
import com.lorromex.VersionedDataCache;
import com.lorromex.common.Logger2;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CloudDownloader {
    protected Recording localRecording;
    protected CloudStorage cloudConnection; protected String cloudId;
    protected Logger2 log = new Logger2("CLOUD DOWNLOAD");
    protected CloudDownloadListener downloadListener;
    protected DownloadSpansInProgress spansInProgress;

    protected void startDownload(String currentInfoPath, CloudDownloadListener listener) {
        downloadListener = listener;
        log.log((Object) "Starting download");
        CachedCloudFile infoFile = getCloudInfoRequest();
        infoFile.getCached(new CloudInfoCallback(this, infoFile, currentInfoPath));
    }
    protected abstract void downloadWithCache(List requests, CloudFileCache cache, CloudRecordingInfo info, Runnable done);

    /**
     * This blocks the caller until SwitchCommitTask has run on the event thread, and returns true
     * only if the task added something to the set. A caught failure leaves the set empty, so the
     * result is false.
     */
    boolean containsDownloadedCommit(final long commitId) {
        final Set result = new HashSet();
        try {
            // invokeAndWait throws an Error when called on the event thread itself, and the catch
            // below does not handle an Error.
            EventQueue.invokeAndWait(new SwitchCommitTask(this, commitId, result));
        } catch (Exception e) {
            log.error("Failed to while trying to switch to previous downloaded commit event thread.", e);
        }

        return !result.isEmpty();
    }


    static {
        CloudFileCache.registerFactory(ModSelections.newCloudHandler());
        CloudFileCache.registerFactory(VersionedDataCache.createReader());
        CloudFileCache.registerFactory(QueueVideoFileParts.createSink());
        CloudFileCache.registerFactory(MouseFileReader.getFactory());
    }

    public CloudDownloader(CloudStorage cloudConnection, Recording localRecording, DownloadSpansInProgress spansInProgress) {
        this.cloudConnection = cloudConnection;
        this.localRecording = localRecording;
        this.cloudId = CloudIdStore.getCloudId(localRecording);
        this.spansInProgress = spansInProgress;

        log.addField("localId", localRecording.getId());
        log.addField("cloudId", cloudId);
    }

    protected void postRecordingInfo(CloudRecordingInfo info) {
        EventQueue.invokeLater(new UpdateInfoTask(this, info));
    }

    protected List processDownloads(List downloads, Runnable done) {
        // After all the downloads run, CloudDeleteCallback receives the done action.
        List processed = CloudTasks.runAll(downloads, new CloudDeleteCallback(this, done));
        return processed;
    }

    private CachedCloudFile getCloudInfoRequest() {
        return CloudRecordingInfo.infoFileFor(cloudConnection, localRecording);
    }
}
