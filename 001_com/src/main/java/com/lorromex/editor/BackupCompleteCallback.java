/*
 * Reacts to each finished backup during a delayed exit: when the sync manager reports no active
 * backups it queues CloudExitTask, otherwise it reports the remaining count to the owner.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

class BackupCompleteCallback implements ResultCallback {
	final CloudExitWaiter owner;
	
	BackupCompleteCallback(CloudExitWaiter owner) {
		this.owner = owner;
	}
	
	public void onBackupComplete(Recording recording) {
		int backupCount = Editor.syncManager.countActive();
		if(backupCount == 0) {
			EventQueue.invokeLater(new CloudExitTask(this));
		}
		else {
			owner.onBackupCount(false, backupCount);
		}
	}
	
	@Override
	public void onResult(Object result) {
		onBackupComplete((Recording)result);
	}
}
