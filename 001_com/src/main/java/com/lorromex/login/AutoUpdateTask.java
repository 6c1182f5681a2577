/*
 * Runs on a background thread to look for a newer application version at the given URL and, if one
 * exists, install it and record it as the current version. A failed check is logged and treated as
 * no update, and a failed install skips recording the new version.
 */
package com.lorromex.login;

import com.lorromex.common.AppLog;
import com.lorromex.common.UpdateInfo;
import com.lorromex.common.VersionManager;

final class AutoUpdateTask implements Runnable {
	
	final String url;
	
	AutoUpdateTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		AppLog.info("AGL: Checking for new jars from url: " + url);
		try {
			UpdateInfo update = null;
			try {
				update = VersionManager.checkForUpdate(url);
				if (update == null)
					AppLog.info("AGL: No update found.");
			} catch(Exception e) {
				AppLog.logException("AGL: Failed to check for new version.", e);
			}
			
			if (update != null) {
				AppLog.info("AGL: Getting latest: " +  update.getVersion());
				// writeCurrentVersion is reached only when installUpdate returns without throwing;
				// an exception here goes to the outer catch instead.
				VersionManager.installUpdate(update, new UpdateProgressListener(this));			
				AppLog.info("AGL: switching to new version: " + update.getVersion());
				VersionManager.writeCurrentVersion(update.getVersion());
			}
			
		} catch(Exception e) {
			AppLog.logException("AGL: Failed to auto get latest.", e);
		}
	}

	

}
