/*
 * Handles the Boolean result of removing a recording from backup: true clears the recording's sync
 * state, and false leaves it marked errorRemoving in the SyncManager.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class RemoveCallback implements ResultCallback {
    private final SyncManager manager;
    private final Recording recording;

    RemoveCallback(SyncManager manager, Recording recording) {
        this.manager = manager;
        this.recording = recording;
    }

    public void onRemoveChecked(Boolean result) {
        // The result is unboxed directly, so the caller must pass a non-null Boolean.
        if (result.booleanValue()) {
            this.manager.clearState(this.recording);
        } else {
            this.manager.setState(this.recording, SyncManager.State.errorRemoving);
        }
    }

    @Override
    public void onResult(Object result) {
        onRemoveChecked((Boolean) result);
    }
}
