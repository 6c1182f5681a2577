package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Retry from the sync alert: the recording goes back to the backup queue.
 */
class SyncAlertCallback implements Runnable {
    final RecordingsBody body;
    final LocationObject lo;
    final EditButton button;

    SyncAlertCallback(RecordingsBody body, LocationObject lo, EditButton button) {
        this.body = body;
        this.lo = lo;
        this.button = button;
    }

    @Override
    public void run() {
        Editor.getSyncManager().addToBackup((Recording) lo);
        button.repaint();
    }
}
