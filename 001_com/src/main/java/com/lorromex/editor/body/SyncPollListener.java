/*
 * Polls the sync state for the owner's recording on each timer tick and repaints the backup menu
 * bar. While the sync is busy it notes whether a download was seen. Once idle it stops and drops
 * the timer, restores the backup buttons after an upload, and switches to preview if a download
 * occurred.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.editor.Editor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncPollListener implements ActionListener {
    final Edit2PreviewBody owner;
    boolean downloadSeen;

    SyncPollListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.backupMenuBar.repaint();
        SyncManager.State state = Editor.getSyncManager().getState(owner.recording);
        if (state.isBusy()) {
            if (state == SyncManager.State.downloading) {
                downloadSeen = true;
            }
        } else {
            owner.syncTimer.stop();
            owner.syncTimer = null;
            if (owner.uploading) {
                owner.backupMenuBar.setButtonMap(owner.getBackupMenuValues());
                owner.uploading = false;
            }
            if (downloadSeen) {
                EventQueue.invokeLater(new PreviewSwitchRunnable(this));
            }
        }
    }
}
