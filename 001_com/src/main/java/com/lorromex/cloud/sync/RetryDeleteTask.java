/*
 * Runnable run after a recording's download is cancelled. It clears the recording's sync state and
 * then calls checkBeforeDelete again with the same onDone, so that the delete is tried anew.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Logger3;
import com.lorromex.userdata.Recording;

class RetryDeleteTask implements Runnable {
    private final SyncManager manager;
    private final String cloudId;
    private final Recording recording;
    private final Runnable onDone;

    RetryDeleteTask(SyncManager manager, String cloudId, Recording recording, Runnable onDone) {
        this.manager = manager;
        this.cloudId = cloudId;
        this.recording = recording;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        Logger3.info((Object) ("CLOUD SYNC download cancelled so retrying delete. (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")"));
        // Clearing first means checkBeforeDelete starts from no sync state instead of the
        // cancelled download's state.
        this.manager.clearState(this.recording);
        this.manager.checkBeforeDelete(this.recording, this.onDone);
    }
}
