/*
 * Deferred step of a delete. When run, it reads the recording's SyncManager state. If an upload is
 * still in progress, it logs and returns without running onDone. Otherwise it runs onDone so the
 * delete can go ahead.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

class DeleteWhenIdleTask implements Runnable {
    private final SyncManager manager;
    private final Recording recording;
    private final String cloudId;
    private final Runnable onDone;

    DeleteWhenIdleTask(SyncManager manager, Recording recording, String cloudId, Runnable onDone) {
        this.manager = manager;
        this.recording = recording;
        this.cloudId = cloudId;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // Only the uploading state blocks the delete, and every other state lets onDone run.
        // onDone is called without a null check, so it must be supplied.
        if (this.manager.getState(this.recording) == SyncManager.State.uploading) {
            Logger3.info((Object) ("CLOUD SYNC Backup found commit that still needs to happen so not deleting right now. (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
            return;
        }
        Logger3.info((Object) ("CLOUD SYNC Backup doesn't need to commit so assuming delete ok! (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
        this.onDone.run();
    }
}
