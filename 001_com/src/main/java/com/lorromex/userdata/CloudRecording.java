/*
 * Presents a cloud record as a Recording in a location, taking its id, name and thumbnail from
 * that record, and tracks an optional local copy. The copy is either set from outside or made by
 * createLocalRecording, which adds a recording to the location, names it after the cloud record,
 * gives it an id, copies the cloud data into it and saves it locally. openOrDownload opens the
 * copy in the editor when one is held, and otherwise creates one.
 */
package com.lorromex.userdata;

import com.lorromex.editor.Editor;
import com.lorromex.editor.RecordingThumbnails;

import java.awt.Image;

public class CloudRecording extends Recording {
    private Recording localRecording;
    private com.lorromex.cloud.CloudRecording cloudRecord;

    /**
     * localRecording starts null until it is set or created.
     */
    public CloudRecording(Location location, com.lorromex.cloud.CloudRecording record) {
        super(record.getId(), LocationObject.Type.recording, location);
        cloudRecord = record;
    }

    @Override
    public String readName(String path) {
        // The path argument is ignored.
        return cloudRecord.getName();
    }

    @Override
    public Image getThumbnail() {
        return RecordingThumbnails.getThumbnailForSession(this, cloudRecord, "onbackup");
    }

    @Override
    public long getSize() {
        return cloudRecord.getModifiedTime();
    }

    @Override
    public long getLastModified() {
        return cloudRecord.getLength();
    }

    @Override
    public long getCreateTime() {
        // There is no separate creation time, so this reuses getLastModified.
        return getLastModified();
    }

    @Override
    public long getDuration() {
        return cloudRecord.getFileSize();
    }

    @Override
    public boolean hasScript() {
        return false;
    }

    public void setLocalRecording(Recording localRecording) {
        this.localRecording = localRecording;
    }

    // Creates a local recording in this location, links it to the cloud record and remembers it.
    public Recording createLocalRecording() {
        // The cast assumes addObject returns a Recording for the recording type, or a
        // ClassCastException is thrown.
        Recording recording = (Recording) getLocation().addObject(LocationObject.Type.recording, null);
        recording.rename(cloudRecord.getName());
        recording.generateId().copyFromCloudRecording(cloudRecord);
        cloudRecord.saveLocally(recording);

        // Remembered so a later openOrDownload opens this copy instead of creating another.
        localRecording = recording;
        return recording;
    }

    public Recording getLocalRecording() {
        return localRecording;
    }

    /**
     * After this, openOrDownload downloads a new local copy from the cloud record instead of opening
     * the old one.
     */
    public void clearLocalRecording() {
        localRecording = null;
    }

    public void openOrDownload() {
        if (localRecording != null) {
            Editor.openRecording(localRecording);
        } else {
            createLocalRecording();
        }
    }
}
