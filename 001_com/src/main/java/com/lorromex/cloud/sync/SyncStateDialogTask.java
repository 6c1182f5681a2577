/*
 * Shows the error dialog for a recording's sync state on the event queue, with RetryDialogHandler
 * wired to its links. The handler reads the recording, onRetry and log context back from this
 * task.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.LogContext;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.RecordingProgressAlert;
import com.lorromex.userdata.Recording;

final class SyncStateDialogTask implements Runnable {

    final EditorDisplayProperties properties;
    final SyncManager.State state;
    final Recording recording;
    final Runnable onRetry;
    final LogContext alertMessage;


    SyncStateDialogTask(EditorDisplayProperties properties, SyncManager.State state, Recording recording, Runnable onRetry, LogContext alertMessage) {
        this.properties = properties;
        this.state = state;
        this.recording = recording;
        this.onRetry = onRetry;
        this.alertMessage = alertMessage;
    }


    @Override
    public void run() {
        // The dialog's action key is backup plus the state name, e.g. state errorUploading gives
        // backup.errorUploading.
        RecordingProgressAlert dialog = new RecordingProgressAlert(this.properties,
                "backup." + this.state.name(), this.recording);
        dialog.setHyperlinkListener(new RetryDialogHandler(this, dialog));
        dialog.resetProgress();
        dialog.show();
    }

}
