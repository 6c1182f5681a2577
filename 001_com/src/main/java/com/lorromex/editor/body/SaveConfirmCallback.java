/*
 * Close watcher that asks the user about saving before the close goes ahead, using the message and
 * button labels fixed at construction.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.userdata.LocationObject;

class SaveConfirmCallback implements CloseWatcher {
    final String message;
    final String okLabel;
    final String cancelLabel;
    final SaveConfirmTask owner;

    SaveConfirmCallback(SaveConfirmTask task, String message, String okLabel, String cancelLabel) {
        this.owner = task;
        this.message = message;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
    }

    @Override
    public boolean allowsClose() {
        // A recording already marked deleted lets the close proceed with no prompt. Otherwise the
        // close is vetoed, and SaveConfirmResultListener restarts it once the user answers.
        if (owner.owner.recording.getMarker() == LocationObject.Marker.deleted) {
            return true;
        }
        Alerts.showChoice(message, okLabel, cancelLabel, new SaveConfirmResultListener(this));
        return false;
    }
}
