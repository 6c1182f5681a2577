/*
 * Handles the answer to the save prompt and restarts the close that the prompt vetoed.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;
import com.lorromex.editor.ResultHandler;
import com.lorromex.userdata.LocationObject;

class SaveConfirmResultListener implements ResultHandler {
    final SaveConfirmCallback owner;

    SaveConfirmResultListener(SaveConfirmCallback saveConfirmCallback) {
        this.owner = saveConfirmCallback;
    }

    @Override
    public void handleResult(boolean confirmed) {
        // Declining marks the recording deleted. With either answer, the save-confirm watcher is
        // removed before close is requested, so the prompt does not show again.
        if (!confirmed) {
            owner.owner.owner.recording.setMarker(LocationObject.Marker.deleted);
        }
        CloseManager.removeCloseWatcher(owner.owner.owner.saveConfirmWatcher);
        CloseManager.requestClose();
    }

    public void getCount() {
    }
}
