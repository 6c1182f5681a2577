/*
 * Entry points for sync-related alerts. Each one either runs a callback directly or posts a dialog
 * task to the AWT event queue, so the dialogs are built on the event thread.
 * showSyncStateAlertOrRun uses the recording's current sync state to choose between an error
 * dialog, a progress dialog and running the retry action.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CommitInfo;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.LogContext;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

public class SyncAlerts {


    public static void showNoAccessAlert(EditorDisplayProperties properties, CommitInfo cloudAccount) {
        EventQueue.invokeLater(new BackupNoAccessAlert(properties, cloudAccount));
    }


    /**
     * Error dialogs opened this way get no retry follow-up, because onOk is null.
     */
    public static void showSyncStateAlert(EditorDisplayProperties properties, Recording recording, Runnable onRetry) {
        SyncAlerts.showSyncStateAlertOrRun(properties, recording, onRetry, null);
    }

    public static void showSyncStateAlertOrRun(EditorDisplayProperties properties, final Recording recording, final Runnable onRetry, final Runnable onOk) {
        final SyncManager.State state = Editor.getSyncManager().getState(recording);
        final LogContext alertMessage = new LogContext("CLOUD SYNC ALERT");
        // The context carries the state, so any unhandled click a dialog logs later includes it.
        alertMessage.put("state", state.name());

        // Tested first: an upload error with no download URL available skips the dialogs and runs
        // onRetry on the caller's thread.
        if (state == SyncManager.State.errorUploading && !DownloadUrl.isAvailable()) {
            onRetry.run();
        } else if (state.isError()) {
            // show the dialog
            EventQueue.invokeLater(new SyncStateDialogTask(properties, state, recording, onOk, alertMessage));
        } else if (state == SyncManager.State.downloading || Editor.getSyncManager().hasPendingCommit(recording)) {
            // show the progress dialog
            String action = (Editor.getSyncManager().hasPendingCommit(recording)) ?
                    "backup.restore" : "backup.download";
            // A pending commit picks backup.restore, otherwise backup.download. onRetry becomes
            // the dialog's onDone and is posted to the event queue when that action runs.
            SyncAlerts.showBackupDialog(properties, action, recording, alertMessage, new InvokeLaterRunnable(onRetry));
        } else {
            // run immediately
            onRetry.run();
        }
    }


    public static void showAddingToBackupAlert(EditorDisplayProperties properties, final Recording recording) {
        SyncAlerts.showBackupDialog(properties, "backup.adding", recording,
                new LogContext("CLOUD SYNC ALERT"), new NoOpRunnable());
    }


    static void showBackupDialog(EditorDisplayProperties properties, String action, Recording recording, LogContext alertMessage, Runnable onDone) {
        EventQueue.invokeLater(new ProgressDialogTask(recording, properties, action, onDone, alertMessage));
    }

}
