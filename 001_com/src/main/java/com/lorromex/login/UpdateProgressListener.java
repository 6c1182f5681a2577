/*
 * Progress listener for an auto-update install that only writes each reported percentage to the
 * application log.
 */
package com.lorromex.login;

import com.lorromex.common.AppLog;
import com.lorromex.common.ProgressListener;

class UpdateProgressListener implements ProgressListener {
	
	final AutoUpdateTask owner;
	
	UpdateProgressListener(AutoUpdateTask owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int percent) {
		AppLog.info("AGL: progress: " + percent);
	}
	

}
