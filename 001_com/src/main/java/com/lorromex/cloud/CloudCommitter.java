/*
 * Uploads the current state of one local recording to cloud storage and then updates the cloud
 * metadata that points at it. startCommit assigns a cloud id if the recording has none, opens the
 * recording's selections read-only, and walks the commit to list its files. It adds a file-list
 * put and a preview put, filters all requests through a CloudFileFilter, and runs the kept
 * requests with progress reporting. The result then passes through CommitPutCallback,
 * CommitHistoryCallback, CurrentInfoPutRequest and the recording-list callbacks, and ends in the
 * listener's onCommitComplete. commitMetadata and hasUploadedCommit read the cached cloud info
 * file, either to rewrite its state or to test for an earlier commit.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.ParsedRecord;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger2;
import com.lorromex.common.ResultCallback;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.Recording;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudCommitter {
    Recording localRecording;
    CloudStorage cloudConnection;
    Logger2 log = new Logger2("CLOUD COMMIT");

    public CloudCommitter(CloudStorage client, Recording rec) {
        cloudConnection = client;
        localRecording = rec;
        log.addField("localId", localRecording.getId());
    }

    /**
     * An exception thrown while building the commit is logged and reported as a null result.
     * Failures after the tasks are handed to executeAll reach the listener only through the
     * callback chain.
     */
    public void startCommit(CommitListener callback) {
        try {
            buildAndUploadCommit(callback);
        } catch (Exception ex) {
            log.error("Failed to start the commit!", ex);
            callback.onCommitComplete(null);
        }
    }

    private void buildAndUploadCommit(final CommitListener callback) {
        String cloudId;

        // The first commit creates and stores the cloud id, and every later commit reuses it.
        if (!CloudIdStore.hasCloudId(localRecording)) {
            cloudId = CloudIdStore.createCloudId(localRecording);
            log.log((Object) "First commit creating cloud id Building commit.");
        } else {
            cloudId = CloudIdStore.getCloudId(localRecording);
        }


        final ModSelections selections = ModSelections.openReadOnly(localRecording.getTmpDir(), localRecording.getId());

        AudioSettings audioSettings = selections.getAudioSettings();
        // These settings are overwritten on the same selections object that commitWalk receives,
        // so their earlier values do not matter to the walk.
        for (AudioType type : AudioType.values()) {
            audioSettings.setUsed(type, true);
        }

        DisplayOptions displayOptions = new DisplayOptions(selections);
        for (DisplayOptions.Option option : DisplayOptions.Option.values()) {
            displayOptions.setEnabled(option, true);
        }

        // The current undo point's id becomes the commit id, which names the commit's cloud paths
        // and its history-list entry.
        long commitId = selections.getCurrentUndoPoint().getId();
        log.addField("cloudId", cloudId);
        log.addField("commitId", commitId);
        log.log((Object) "Building commit");
        List fileAdded = WalkCommitter.commitWalk(commitId, localRecording, selections);
        List cloudRequests = new ArrayList();
        cloudRequests.add(commitFileListRequest(commitId, fileAdded));
        cloudRequests.add(commitPreviewRequest(commitId));

        List filteredRequests = new ArrayList();
        CloudFileFilter fileFilter = new CloudFileFilter(cloudId, localRecording.getTmpDir(), CloudRecIdMapping.createMapper(localRecording));
        filteredRequests.addAll(fileFilter.filterList(cloudRequests));

        String prefix = CloudPaths.recDataPath.pathForLocationCommit(localRecording, commitId);
        filteredRequests.addAll(fileFilter.filterFiles(prefix, fileAdded));

        // Example: with 10 walked files and 2 generated requests, where the filter keeps 7, the
        // skipped count is 12 - 7 = 5, and it is passed to runWithProgress along with the kept
        // requests.
        int skippedRequests = fileAdded.size() + cloudRequests.size() - filteredRequests.size();

        log.log((Object) ("Starting puts: " + filteredRequests.size()));
        cloudConnection.executeAll(
                CloudTasks.runAll(
                        CloudTasks.runWithProgress(filteredRequests, skippedRequests, callback),
                        new CommitPutCallback(this, callback, commitId, cloudId, fileFilter)));
    }

    /**
     * If the recording has no cloud id, this only logs a warning and returns, and the callback is
     * never called.
     */
    public void commitMetadata(final CloudRecordingInfo.State state, final ResultCallback callback) {
        if (!CloudIdStore.hasCloudId(localRecording)) {
            log.warn("Failed to commit metadata since recording doesn't have cloudId: " + localRecording.getId());
            return;
        }

        final String cloudId = CloudIdStore.getCloudId(localRecording);
        log.addField("cloudId", cloudId);

        CachedCloudFile infoFile = getRecordingInfoRequest();
        infoFile.getCached(new CurrentInfoCallback(this, callback, cloudId, state));
    }

    public void hasUploadedCommit(final ResultCallback callback) {
        CachedCloudFile infoFile = getRecordingInfoRequest();
        infoFile.getCached(new CommitExistsCallback(this, callback));
    }

    /**
     * The commit path passes the commit id as start, the uploaded KB as end and the total KB as
     * sizeKB. CurrentInfoCallback passes the existing commit id, the existing size and zero.
     */
    final void updateCurrentInfo(final String cloudId, final CloudRecordingInfo.State state, long start, long end, final long sizeKB, final ResultCallback callback) {
        PutRequest infoRequest = currentInfoRequest(state, start, end);
        cloudConnection.execute(new CurrentInfoPutRequest(this, infoRequest, callback, start, end, state, cloudId, sizeKB));
    }

    private PutRequest commitFileListRequest(long commitId, List fileAdded) {
        // A LinkedHashMap keeps the entries in walk order, keyed by each file's placeholder name.
        Map map = new LinkedHashMap();
        for (Iterator iter = fileAdded.iterator(); iter.hasNext();) {
            CloudRequest req = (CloudRequest)iter.next();
            ParsedRecord obj = new ParsedRecord(req.getValues());
            map.put(CloudRecIdMapping.toPlaceholder(localRecording, req.getName()), obj);
        }

        String path = CloudPaths.recCommitFileListFile.pathForLocationCommit(localRecording, commitId);
        return new CommitFileListRequest(this, path, map);
    }

    private PutRequest currentInfoRequest(CloudRecordingInfo.State state, long start, long end) {
        String path = CloudPaths.recCurrentInfoFile.pathForLocation(localRecording);
        return new CurrentInfoRequest(this, path, state, start, end);
    }

    private PutRequest commitPreviewRequest(long commitId) {
        BufferedImage image = loadPreviewImage(localRecording);
        String path = CloudPaths.recCommitPreviewFile.pathForLocationCommit(localRecording, commitId);
        return new CommitPreviewRequest(this, path, image);
    }

    private BufferedImage loadPreviewImage(Recording recording) {
        BufferedImage image;
        try {
            image = recording.generateId().getThumbnail();
        } catch (Exception ex) {
            log.error("Failed to load image for id: " + recording.getId(), ex);
            Dimension size = AppConstants.thumbnailSize;
            image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        }

        return image;
    }

    final CachedCloudFile getRecordingInfoRequest() {
        return CloudRecordingInfo.infoFileFor(cloudConnection, localRecording);
    }
}
