/*
 * Result callback that moves recording updates onto the AWT event queue, where RecordingUpdateTask
 * calls checkSyncState; onResult casts its argument, so a non-Recording fails with
 * ClassCastException.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

class RecordingsChangeListener implements ResultCallback {

    final RecordingsBody body;

    RecordingsChangeListener(RecordingsBody body) {
        this.body = body;
    }

    public void onRecording(Recording recording) {
        EventQueue.invokeLater(new RecordingUpdateTask(this, recording));
    }

    @Override
    public void onResult(Object o) {
        onRecording((Recording) o);
    }
}
