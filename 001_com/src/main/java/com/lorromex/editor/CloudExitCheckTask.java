/*
 * First count after the delayed exit starts: with no active backups it requests the close at once,
 * otherwise it marks the app as exiting and shows the progress alert passing true.
 */
package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.Logger3;

class CloudExitCheckTask implements Runnable {
	final CloudExitWaiter owner;
	
	CloudExitCheckTask(CloudExitWaiter owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		int backupCount = Editor.syncManager.countActive();
		if(backupCount == 0) {
			Logger3.info((Object)"CLOUD STOP EXIT Done backing up right away so exiting.");
			CloseManager.requestClose();
		}
		else {
			AppContext.setExiting(true);
			owner.onBackupCount(true, backupCount);
		}
	}
}
