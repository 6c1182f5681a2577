/*
 * Runs the delayed exit chosen in the backup close alert: it refreshes the body when not in the
 * recordings state, watches all backups through BackupCompleteCallback, then queues a first count
 * check. The cancelled flag is read by the queued tasks to stop a cancelled exit.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class CloudExitWaiter implements Runnable {
	ResultCallback callback;
	boolean cancelled;
	final EditorCloseHandler owner;
	
	CloudExitWaiter(EditorCloseHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Logger3.info((Object)"CLOUD STOP EXIT Minimizing and waiting to exit.");
		if(Editor.displayProperties.getState() != EditorDisplayProperties.State.recordings) {
			Editor.refreshBody();
		}
		Editor.syncManager.watchAll(callback = new BackupCompleteCallback(this));
		// Queued after watchAll, so backups that finish after this point still reach the callback.
		EventQueue.invokeLater(new CloudExitCheckTask(this));
	}
	
	final void onBackupCount(boolean autoMinimize, int backupCount) {
		EventQueue.invokeLater(new BackupProgressTask(this, backupCount, autoMinimize));
	}
}
