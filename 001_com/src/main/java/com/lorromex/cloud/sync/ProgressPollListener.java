/*
 * Timer callback that refreshes the progress dialog each second. A positive percent updates the
 * dialog. Otherwise the recording's sync state decides: transferring keeps polling, insync shows
 * 100, disconnected shows an error, and any other state hands over to SyncAlerts with a retry that
 * reopens the dialog. Polling then stops.
 */
package com.lorromex.cloud.sync;

import com.lorromex.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressPollListener implements ActionListener {

    /**
     * Percent seen on the previous tick; a transferring tick returns early and leaves it
     * unchanged.
     */
    int lastProgress;
    final ProgressDialogTask parent;


    ProgressPollListener(ProgressDialogTask parent) {
        this.parent = parent;
        this.lastProgress = -1;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        int progress = Editor.getSyncManager().getPercent(parent.recording);
        if (progress > 0) {
            this.parent.dialog.onProgress(progress);
        } else {
            SyncManager.State state = Editor.getSyncManager().getState(this.parent.recording);
            // still in progress, keep polling
            if (state.isTransferring()) return;

            // no need to retry if in sync
            if (state == SyncManager.State.insync) {
                // 100 may have come already
                if (this.lastProgress != 100) {
                    // E.g. ticks of 60, 100, then 0 while insync: the last tick sees lastProgress
                    // 100 and skips the repeat.
                    this.parent.dialog.onProgress(100);
                }
            } else if (state == SyncManager.State.disconnected) {
                this.parent.dialog.showError("disconnected");
            } else {
                SyncAlerts.showSyncStateAlertOrRun(this.parent.properties, this.parent.recording,
                        this.parent.onDone, new RetrySyncRunnable(this));
            }

            this.parent.pollTimer.stop();
        }
        this.lastProgress = progress;
    }

}
