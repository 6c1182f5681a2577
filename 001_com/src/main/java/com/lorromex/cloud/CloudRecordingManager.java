/*
 * Reads the cloud recording list and per-recording files through CachedCloudFile, each pairing a
 * session path with a parser. getRecordings builds live items and removed keys from the locally
 * cached list. loadList and refreshList go through callbacks, and loadPreview serves a cached
 * thumbnail or a blank while it requests the real one.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.CloudRecord;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.BlankThumbnail;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class CloudRecordingManager {

    /**
     * Keys in this static set are left out of getRecordings for every manager. The concurrent
     * skip-list set lets it be read while other threads change it.
     */
    static Set inFlightKeys = new ConcurrentSkipListSet();
    CloudStorage session;

    public CloudRecordingManager(CloudStorage session) {
        this.session = session;
    }

    public void loadList(ResultCallback listener) {
        // Time 0 is passed through to checkFreshness.
        this.loadListAt(0L, listener);
    }

    public void loadListAt(long time, ResultCallback listener) {
        CachedCloudFile listFile = this.listFile();
        // checkFreshness gets the given time before the cached read is requested.
        listFile.checkFreshness(time);
        listFile.getCached(listener);
    }

    public CloudIdSets getRecordings() throws IOException {
        CachedCloudFile recFile = this.listFile();
        // A list never cached (last-modified not positive), or one whose cached object is null,
        // gives null rather than an empty listing. Callers must tell "no data" apart from "no
        // recordings".
        if (recFile.getLastModified() <= 0L) {
            return null;
        } else {
            Map recMap = (Map) recFile.readCachedObject();
            if (recMap == null) {
                return null;
            } else {
                HashSet recIds = new HashSet();
                HashSet removed = new HashSet();
                Iterator entries = recMap.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();

                    try {
                        String key = (String) entry.getKey();
                        // A removed record adds only its key; no info file is read for it.
                        if (((CloudRecord) entry.getValue()).isRemoved()) {
                            removed.add(key);
                        } else {
                            long commitId = ((CloudRecord) entry.getValue()).getCommitId();
                            long lastModified = ((CloudRecord) entry.getValue()).getLastModified();
                            if (!inFlightKeys.contains(key)) {
                                CachedCloudFile infoFile = CloudRecordingInfo.infoFileForId(this.session, key);
                                // An entry whose info file has no cached copy is skipped, so it is
                                // in neither set.
                                if (infoFile.getLastModified() > 0L) {
                                    CloudRecordingInfo info = (CloudRecordingInfo) infoFile.readCachedObject();
                                    recIds.add(new CloudRecordingItem(this, key, lastModified, commitId, info));
                                }
                            }
                        }
                    } catch (IOException ex) {
                        // An IOException on one entry is logged, and the remaining entries still
                        // load.
                        Logger3.error("Failed to load entry so ignoring", ex);
                    }
                }

                return new CloudRecordingListing(this, recIds, removed);
            }
        }
    }

    public void refreshList(ResultCallback listener) {
        // The listener is wrapped in RecordingsLoadCallback before the list is loaded.
        this.loadList(new RecordingsLoadCallback(this, listener));
    }

    CachedCloudFile recordingFile(String recordingKey) {
        return new CachedCloudFile(this.session, recordingKey, new ThumbnailParser(this, recordingKey));
    }

    private CachedCloudFile listFile() {
        return new CachedCloudFile(this.session, CloudPaths.recRecordingListFile.getPath(), new RecordingsMapParser(this));
    }

    BufferedImage loadPreview(String recId, long commitId) {
        try {
            // The preview path is resolved from both the recording id and the commit id, so each
            // commit has its own preview file.
            CachedCloudFile previewFile = this.recordingFile(CloudPaths.recCommitPreviewFile.resolvePath(recId, commitId));

            try {
                return (BufferedImage) previewFile.readCachedObject();
            } catch (FileNotFoundException ex) {
                // A missing local file starts a fetch through getCached with a
                // ThumbnailSaveCallback; the blank thumbnail is returned without waiting for it.
                Logger3.info("No local image so using blank and requesting real one.");
                previewFile.getCached(new ThumbnailSaveCallback(this, recId));
            }
        } catch (IOException ex) {
            // Any other IOException also falls through to the blank thumbnail.
            Logger3.error("Error requesting preview for cloud recording so returning blank", ex);
        }

        return new BlankThumbnail();
    }
}
