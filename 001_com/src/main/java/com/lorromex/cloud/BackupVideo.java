/*
 * Represents one cloud backup of a recording as a CloudRecordingBase entry. Its id and a numeric
 * value come from the backup's JSON metadata, and the name, times, duration text and local path
 * are kept as passed in. Thumbnails are fetched through the owning CloudVideos, and restoring or
 * removing is handed to the editor's sync manager with the backup id.
 */
package com.lorromex.cloud;

import com.lorromex.editor.Editor;

import java.awt.image.BufferedImage;

import org.json.simple.JSONObject;

import com.lorromex.userdata.Recording;

class BackupVideo extends CloudRecordingBase {
    final CloudVideos videos;
    final JSONObject metadata;
    final String fileName;
    final long startSeconds;
    final long endSeconds;
    final String durationMs;
    final String localPath;

    BackupVideo(CloudVideos videos, JSONObject metadata, String fileName, long startSeconds, long endSeconds, String durationMs, String localPath) {
        this.videos = videos;
        this.metadata = metadata;
        this.fileName = fileName;
        this.startSeconds = startSeconds;
        this.endSeconds = endSeconds;
        this.durationMs = durationMs;
        this.localPath = localPath;
    }

    @Override
    public String getId() {
        // The metadata value is turned to text with toString, so a metadata object without a
        // backupId key makes this throw a NullPointerException.
        return this.metadata.get("backupId").toString();
    }

    @Override
    public String getName() {
        return this.fileName;
    }

    @Override
    public long getLength() {
        return 1000L * this.startSeconds;
    }

    @Override
    public long getModifiedTime() {
        return 1000L * this.endSeconds;
    }

    @Override
    public long getFileSize() {
        // The value is parsed on every call, so a missing or non-numeric durationMS entry throws
        // here.
        return Long.valueOf(this.metadata.get("durationMS").toString());
    }

    @Override
    public BufferedImage getThumbnail() {
        return this.videos.loadPreview(this.getId(), this.durationMs);
    }

    @Override
    public void saveLocally(Recording recording) {
        Editor.getSyncManager().restoreToLocation(this.getId(), recording, this.localPath);
    }

    @Override
    public void removeLocally(Recording recording) {
        Editor.getSyncManager().removeFromBackupInCloud(recording, this.getId());
    }
}
