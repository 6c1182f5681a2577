/*
 * Runnable for when a recording is removed while it is still being added to backup: it logs the
 * cancellation and clears the recording's sync state in the SyncManager.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

class CancelAddTask implements Runnable {
    private final SyncManager manager;
    private final Recording recording;

    CancelAddTask(SyncManager manager, Recording recording) {
        this.manager = manager;
        this.recording = recording;
    }

    @Override
    public void run() {
        Logger3.info((Object) ("CLOUD SYNC remove recording is cancelling add. (cloudId: " + CloudIdStore.getCloudId(this.recording) + " localId: " + this.recording.getId() + ")"));
        this.manager.clearState(this.recording);
    }
}
