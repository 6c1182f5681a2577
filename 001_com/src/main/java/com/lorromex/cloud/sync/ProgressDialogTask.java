/*
 * Builds and shows the progress dialog for one recording on the event queue, then polls the sync
 * manager once a second through ProgressPollListener. The task holds the shared state for its
 * helpers: the poller, the link handler and the close action all reach the dialog, the timer and
 * the settings through it.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.LogContext;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.RecordingProgressAlert;
import com.lorromex.userdata.Recording;

import javax.swing.Timer;

final class ProgressDialogTask implements Runnable {

    final Recording recording;
    final EditorDisplayProperties properties;
    final String action;
    final Runnable onDone;
    final LogContext alertMessage;
    /**
     * Set only at the end of run, so the helpers must tolerate null.
     */
    Timer pollTimer;
    RecordingProgressAlert dialog;


    ProgressDialogTask(Recording recording, EditorDisplayProperties properties, String action, Runnable onDone, LogContext alertMessage) {
        this.recording = recording;
        this.properties = properties;
        this.action = action;
        this.onDone = onDone;
        this.alertMessage = alertMessage;
    }


    @Override
    public void run() {
        Editor.getSyncManager().rushRecording(this.recording);

        this.dialog = new RecordingProgressAlert(this.properties, this.action, this.recording);
        this.dialog.setOkAction(this.onDone);
        this.dialog.setCloseAction(new StopTimerRunnable(this));

        // Progress is shown at once only when positive; the poller takes over for 0 or less.
        int progress = Editor.getSyncManager().getPercent(recording);
        if (progress > 0) {
            this.dialog.onProgress(progress);
        }

        this.dialog.setHyperlinkListener(new ProgressDialogHandler(this));
        this.dialog.show();

        this.pollTimer = new Timer(1000, new ProgressPollListener(this));
        this.pollTimer.start();
    }

}
