/*
 * Handles link clicks in the backup progress dialog. Any click first stops polling, and only
 * stopRestore has an effect beyond that.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.editor.Editor;

import java.awt.Component;

class ProgressDialogHandler extends HyperlinkDispatcher {

    final ProgressDialogTask parent;


    ProgressDialogHandler(ProgressDialogTask parent) {
        this.parent = parent;
    }


    @Override
    protected void onLinkActivated(Component component, String action) {
        // The timer is null until ProgressDialogTask.run has shown the dialog.
        if (this.parent.pollTimer != null) {
            this.parent.pollTimer.stop();
        }

        if (action.equalsIgnoreCase("stopRestore")) {
            Editor.getSyncManager().cancelRestore(parent.recording);
            // Detaches onDone from the dialog before hiding it.
            this.parent.dialog.setOkAction(null);
            this.parent.dialog.hide();
        } else {
            this.parent.alertMessage.log("Don't know how to handle click: " + action);
        }
    }

}
