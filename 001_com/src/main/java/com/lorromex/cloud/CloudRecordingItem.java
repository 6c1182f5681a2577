/*
 * A cloud recording built from one listing entry and its cached info. Its thumbnail comes from the
 * manager, and restore and remove go through the editor's sync manager under the recording key.
 */
package com.lorromex.cloud;

import com.lorromex.editor.Editor;
import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;

class CloudRecordingItem extends CloudRecordingBase {
    final String recordingKey;
    final long startTime;
    final long previewTime;
    final CloudRecordingInfo info;
    final CloudRecordingManager manager;

    /**
     * CloudRecordingManager passes the record's last-modified time as startTime and its commit id
     * as previewTime.
     */
    CloudRecordingItem(CloudRecordingManager manager, String recordingKey, long startTime, long previewTime, CloudRecordingInfo info) {
        this.manager = manager;
        this.recordingKey = recordingKey;
        this.startTime = startTime;
        this.previewTime = previewTime;
        this.info = info;
    }

    @Override
    public String getId() {
        return this.recordingKey;
    }

    @Override
    public String getName() {
        return this.getInfo().getTitle();
    }

    @Override
    public long getLength() {
        return this.getInfo().getCreated();
    }

    @Override
    public long getModifiedTime() {
        return this.startTime;
    }

    @Override
    public long getFileSize() {
        return this.getInfo().getDuration();
    }

    @Override
    public BufferedImage getThumbnail() {
        // previewTime, the commit id, picks the commit's preview file. If that file is not cached
        // locally, loadPreview returns a blank thumbnail at once.
        return this.manager.loadPreview(this.recordingKey, this.previewTime);
    }

    private CloudRecordingInfo getInfo() {
        return this.info;
    }

    @Override
    public void saveLocally(Recording localRecording) {
        Editor.getSyncManager().restoreRecording(this.recordingKey, localRecording);
    }

    @Override
    public void removeLocally(Recording recording) {
        Editor.getSyncManager().removeFromBackupInCloud(recording, this.recordingKey, this.info);
    }
}
