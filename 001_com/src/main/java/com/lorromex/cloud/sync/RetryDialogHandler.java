/*
 * Handles link clicks in the sync error dialog built by SyncStateDialogTask. Retry asks the sync
 * manager to check the backup, hides the dialog and runs the task's onRetry if one was given;
 * cancel clears the error state and hides the dialog; anything else is logged.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.RecordingProgressAlert;

import java.awt.Component;

class RetryDialogHandler extends HyperlinkDispatcher {

    final RecordingProgressAlert dialog;
    final SyncStateDialogTask parent;


    RetryDialogHandler(SyncStateDialogTask parent, RecordingProgressAlert dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }


    @Override
    protected void onLinkActivated(Component component, String action) {
        if (action.equalsIgnoreCase("retry")) {
            Editor.getSyncManager().checkBackup(parent.recording);
            dialog.hide();
            // onRetry is null when the alert came from showSyncStateAlert.
            if (parent.onRetry != null) {
                parent.onRetry.run();
            }
        } else if (action.equalsIgnoreCase("cancel")) {
            Editor.getSyncManager().fixErrorState(parent.recording);
            dialog.hide();
        } else {
            parent.alertMessage.log("Don't know how to handle click: " + action);
        }
    }

}
