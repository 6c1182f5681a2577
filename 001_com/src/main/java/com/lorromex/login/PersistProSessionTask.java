/*
 * Saves the current in-memory session as the remembered login after a pro upgrade, so the next
 * launch restores it. If no email is known yet, it waits one second, once, and then saves whatever
 * email and session exist, even if the email is still null.
 */
package com.lorromex.login;

import com.lorromex.common.AppLog;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.SomSession;

class PersistProSessionTask implements Runnable {
	
	final ProUpgradeWatcher owner;
	
	PersistProSessionTask(ProUpgradeWatcher owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (SomSession.getEmail() == null) {
			AppLog.info("No session email yet so sleeping for a second!");
			ThreadUtils.sleepQuietly(1000);
		}
		
		String email = SomSession.getEmail();
		String session = SomSession.getSession();
		AppLog.info("Pro upgrade persisting session for user since relaunch is enabled: " + email);
		
		LoginLauncher.loginSession.setEmail(email);
		LoginLauncher.loginSession.setUserSession(session);
		LoginLauncher.loginSession.setSession(session);
		LoginLauncher.loginSession.commit();
	}

}
