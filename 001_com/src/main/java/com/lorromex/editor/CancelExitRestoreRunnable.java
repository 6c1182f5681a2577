package com.lorromex.editor;

import com.lorromex.common.Logger3;

/**
 * Cancels the exit: re-enables the dialog and resumes sync with the count the close handler kept.
 */
class CancelExitRestoreRunnable implements Runnable {
	final BackupProgressTask owner;

	CancelExitRestoreRunnable(BackupProgressTask owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		Logger3.info("CLOUD STOP EXIT cancelling exit after restoring window.");

		owner.owner.showDialog = true;
		Editor.syncManager.resume(owner.owner.count);
	}
}
