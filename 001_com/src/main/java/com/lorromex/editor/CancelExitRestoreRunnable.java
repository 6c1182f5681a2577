package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.Logger3;

/**
 * Cancels the exit: the waiter stops watching backups and the app is no longer marked as exiting.
 */
class CancelExitRestoreRunnable implements Runnable {
	final BackupProgressTask owner;

	CancelExitRestoreRunnable(BackupProgressTask owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		Logger3.info("CLOUD STOP EXIT cancelling exit after restoring window.");

		owner.owner.cancelled = true;
		Editor.syncManager.unwatch(owner.owner.callback);
		AppContext.setExiting(false);
	}
}
