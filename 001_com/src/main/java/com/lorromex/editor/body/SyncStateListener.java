package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import java.awt.EventQueue;

/**
 * A change of the recording's backup state redraws the backup menu.
 */
class SyncStateListener implements ResultCallback {
    final Edit2PreviewBody body;

    SyncStateListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void onResult(Object state) {
        EventQueue.invokeLater(new BackupMenuRefresh(body));
    }

    static class BackupMenuRefresh implements Runnable {
        final Edit2PreviewBody body;

        BackupMenuRefresh(Edit2PreviewBody body) {
            this.body = body;
        }

        @Override
        public void run() {
            if (!body.closing)
                body.refreshBackupMenu();
        }
    }
}
