/*
 * Receives the recording picked in the recordings chooser. A null choice goes straight to the
 * caller's callback. Otherwise the recording is added to the recent list under the recordings type
 * with a thumbnail supplier, and its video source is built later on the AWT event thread.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

class RecordingChosenCallback implements ResultCallback {
    final RecordingsChooseButtonHandler parent;

    RecordingChosenCallback(RecordingsChooseButtonHandler parent) {
        this.parent = parent;
    }

    public void onRecording(Recording chosenRecording) {
        // Nothing was chosen
        if (chosenRecording == null) {
            parent.callback.onResult(null);
            return;
        }

        // The thumbnail is supplied on demand
        parent.dir.addEntry(
                RecentListDir.Entry.Type.recordings,
                chosenRecording.getId(),
                new RecordingThumbnailProvider(this, chosenRecording));

        // Deferred with invokeLater, so the caller's callback runs on the event dispatch thread
        // after the recent entry has been added.
        EventQueue.invokeLater(new RecordingOpenTask(this, chosenRecording));
    }

    @Override
    public void onResult(Object result) {
        onRecording((Recording) result);
    }
}
