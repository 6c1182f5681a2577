/*
 * Event-queue task, queued by RecordingsChangeListener, that asks RecordingsBody to recheck the
 * sync state of one recording.
 */
package com.lorromex.editor.body;

import com.lorromex.userdata.Recording;

class RecordingUpdateTask implements Runnable {

    final Recording recording;
    final RecordingsChangeListener parent;

    RecordingUpdateTask(RecordingsChangeListener parent, Recording recording) {
        this.parent = parent;
        this.recording = recording;
    }

    @Override
    public void run() {
        parent.body.checkSyncState(recording);
    }
}
