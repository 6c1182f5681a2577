/*
 * Runs on the event thread to show the backup-in-progress alert with the remaining count as NUM,
 * wiring CancelExitRestoreRunnable as the alert's action.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;

class BackupProgressTask implements Runnable {
	final int count;
	final boolean showDialog;
	final CloudExitWaiter owner;
	
	BackupProgressTask(CloudExitWaiter owner, int count, boolean showDialog) {
		this.owner = owner;
		this.count = count;
		this.showDialog = showDialog;
	}
	
	@Override
	public void run() {
		// Tasks may still be queued after the exit is cancelled, so this keeps them from reopening
		// the alert.
		if(owner.cancelled) {
			return;
		}
		Editor.showAlertWithMap(
			"backupinprogress.working", 
			FormUtils.buildMap("NUM", Integer.valueOf(count)), 
			showDialog, new CancelExitRestoreRunnable(this)
		);
	}
}
