/*
 * Runnable run once the restore requests for a recording are cancelled. It clears the recording's
 * sync state, then queues OpenEditorLaterTask on the AWT event thread so that Editor.cancelRestore
 * runs there.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

class CancelRestoreTask implements Runnable {
    private final SyncManager manager;
    /**
     * Package-visible so that OpenEditorLaterTask can read the recording through its owner.
     */
    final Recording recording;

    CancelRestoreTask(SyncManager manager, Recording recording) {
        this.manager = manager;
        this.recording = recording;
    }

    @Override
    public void run() {
        Logger3.info((Object) ("CLOUD SYNC requests cancelled for restore. (cloudId: " + CloudIdStore.getCloudId(this.recording) + " localId: " + this.recording.getId() + ")"));
        this.manager.clearState(this.recording);
        EventQueue.invokeLater(new OpenEditorLaterTask(this));
    }
}
