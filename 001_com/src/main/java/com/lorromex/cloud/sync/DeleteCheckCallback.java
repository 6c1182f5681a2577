/*
 * Reacts to an access check made before deleting a recording. On denial or error it does nothing;
 * on grant it marks the recording id as queued and runs the owner's delete check, whose
 * DeleteDoneRunnable clears the mark.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class DeleteCheckCallback implements ResultCallback {

    final SyncManager owner;
    final Recording recording;

    DeleteCheckCallback(SyncManager owner, Recording recording) {
        this.owner = owner;
        this.recording = recording;
    }

    public void onAccessState(SyncManager.AccessState accessState) {
        if (accessState != SyncManager.AccessState.Granted) {
            Log.info("CLOUD SYNC access either had error or was denied so not checking if delete is ok.");
            return;
        }

        // The id stays in queuedLocalIds until the delete check invokes its done runnable.
        this.owner.queuedLocalIds.add(this.recording.getId());

        // do the check
        this.owner.checkBeforeDelete(this.recording, new DeleteDoneRunnable(this));
    }


    @Override
    public void onResult(Object result) {
        this.onAccessState((SyncManager.AccessState) result);
    }

}
