package com.lorromex.editor.body;

/**
 * With the account's access known, the backup menu of the preview is drawn again.
 */
class SyncAccessCheckTask implements Runnable {
    final AccessStateUpdater owner;

    SyncAccessCheckTask(AccessStateUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.menuItem.previewBody.refreshBackupMenu();
    }
}
