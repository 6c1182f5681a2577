/*
 * Handles the answer from DeleteConfirmation's dialog; a negative answer does nothing, so the
 * close stays cancelled.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;
import com.lorromex.editor.ResultHandler;
import com.lorromex.userdata.LocationObject;

class DeleteDecisionListener implements ResultHandler {

    final DeleteConfirmation parent;

    DeleteDecisionListener(DeleteConfirmation parent) {
        this.parent = parent;
    }

    @Override
    public void handleResult(boolean result) {
        if (result) {
            RecorderBody.location.setMarker(LocationObject.Marker.deleted);
            // Removing this watcher before the new close request keeps it out of that second
            // request.
            CloseManager.removeCloseWatcher(parent.body.deleteOnExitDialog);
            CloseManager.requestClose();
        }
    }
}
