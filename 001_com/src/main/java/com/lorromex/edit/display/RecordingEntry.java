/*
 * Recent-list entry tied to the Recording whose id is the decoded title in its file name. A lookup
 * that throws IllegalStateException leaves recording null. isAvailable then returns false, which
 * makes listEntries drop the entry.
 */
package com.lorromex.edit.display;

import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.io.File;

public class RecordingEntry extends RecentListFileEntry implements RecordingRecentEntry {
    Recording recording;

    public RecordingEntry(File file) {
        super(file);
        try {
            this.recording = ((Recording) Location.getById(getBaseName(), LocationObject.Type.recording));
        } catch (IllegalStateException e) {
            this.recording = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return this.recording != null;
    }

    @Override
    public String getPath() {
        // Needs a non-null recording; on an unavailable entry this throws NullPointerException.
        return this.recording.getFile().getPath();
    }

    public Recording getRecording() {
        return this.recording;
    }
}
