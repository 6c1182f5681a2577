/*
 * Acts on the no-access dialog's choice. Confirming opens the account's URL in a browser and
 * resets access; cancelling disables backups, but only if sync is still active.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.editor.CloseHandler;
import com.lorromex.editor.Editor;

class NoAccessDialogListener implements CloseHandler {

    final BackupNoAccessAlert alert;


    NoAccessDialogListener(BackupNoAccessAlert alert) {
        this.alert = alert;
    }


    @Override
    public void onShow() {
    }

    @Override
    public void handleResult(boolean isCanceled) {
        if (!isCanceled) {
            LaunchBrowser.openUrl(this.alert.cloudAccount.getUrl());
            Editor.getSyncManager().resetAccess();
        } else if (Editor.getSyncManager().isActive()) {
            Editor.getSyncManager().disableBackups();
        }
    }

}
