/*
 * Builds and shows the dialog telling the user that backups have no cloud access.
 * SyncAlerts.showNoAccessAlert posts it to the event queue, and the user's choice goes to
 * NoAccessDialogListener, which reads cloudAccount back through this object.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CommitInfo;
import com.lorromex.common.AppContext;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

final class BackupNoAccessAlert implements Runnable {

    final EditorDisplayProperties properties;
    final CommitInfo cloudAccount;


    BackupNoAccessAlert(EditorDisplayProperties properties, CommitInfo cloudAccount) {
        this.properties = properties;
        this.cloudAccount = cloudAccount;
    }


    @Override
    public void run() {
        // The request is dropped, not queued for later, while the main frame is hidden.
        if (!AppContext.getFrame().isVisible()) {
            Log.info("Not alerting about no backup access since frame isn't visible");
            return;
        }

        String message = this.properties.getTextOr("edit2.alert.backup.noaccess", "msg",
                FormUtils.replacement("BODY", cloudAccount.getBody()));

        // The confirm button gets text only when the account supplies button text; otherwise
        // okText stays null.
        String okText = null;
        String retryText = cloudAccount.getButtonText();
        if (retryText != null) {
            okText = this.properties.getTextOr("edit2.alert.backup.noaccess", "ok",
                    FormUtils.replacement("BUTTON_TEXT", retryText));
        }

        // The cancel choice, which NoAccessDialogListener turns into disabling backups, is
        // labelled only while sync is active.
        String cancelText = null;
        if (Editor.getSyncManager().isActive()) {
            cancelText = this.properties.getTextOr("edit2.alert.backup.noaccess", "cancel",
                    FormUtils.replacement("BUTTON_TEXT", "Disable Backups"));
        }

        Alerts.showChoice(message, cancelText, okText, false, new NoAccessDialogListener(this));
    }

}
