/*
 * Deferred task that opens a cloud item: an existing local copy is opened directly, otherwise a
 * local copy is created and tracked as a pending restore.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

class OpenCloudRecordingLater implements Runnable {
    final LocationObject location;
    final EditButton button;
    final RecordingsBody body;

    OpenCloudRecordingLater(RecordingsBody body, LocationObject lo, EditButton button) {
        this.body = body;
        this.location = lo;
        this.button = button;
    }

    @Override
    public void run() {
        Recording local = ((CloudRecording) location).getLocalRecording();
        if (local == null) {
            // The new local recording is mapped to its cloud source, and a backup indicator is
            // painted on the button. When the indicator finishes, the button shows the new
            // recording's thumbnail.
            Recording cloud = ((CloudRecording)location).createLocalRecording();
            body.pendingRestores.put(cloud, (CloudRecording) location);
            BackupStateIndicator indicator = new BackupStateIndicator(body.properties, cloud, button);
            button.addPainter(indicator.setOnDone(new SetThumbnailLater(this, cloud)));
        } else {
            Editor.openRecording(local);
        }
    }
}
