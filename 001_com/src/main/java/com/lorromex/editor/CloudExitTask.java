/*
 * Queued by BackupCompleteCallback once no backups remain; it requests the close unless the user
 * cancelled the delayed exit in the meantime.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class CloudExitTask implements Runnable {
	final BackupCompleteCallback owner;
	
	CloudExitTask(BackupCompleteCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(!owner.owner.cancelled) {
			Logger3.info((Object)"CLOUD STOP EXIT Done backing up so exiting.");
			CloseManager.requestClose();
		}
	}
}
