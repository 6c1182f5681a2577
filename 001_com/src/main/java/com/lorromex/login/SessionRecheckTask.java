/*
 * Background loop that re-checks the saved desktop session with the server once it is seven days
 * old, and keeps going for the life of the process. A rejected check flags the session so the next
 * launch verifies it before trusting it, and exceptions from the check are logged and ignored.
 */
package com.lorromex.login;

import com.lorromex.common.AppLog;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeFormatter;

final class SessionRecheckTask implements Runnable {
	
	public void run() {
		// Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in
		// int arithmetic.
		long checkIntervalMillis = 7 * 24 * 60 * 60 * 1000;
		long longMarch = LoginLauncher.loginSession.getSessionSetTime() + checkIntervalMillis;
		
		// Setting this system property makes the first pass check immediately, whatever the
		// session's age.
		boolean debug = System.getProperty("force-check-desktop-session") != null;
		if (debug) {
			AppLog.info("Forcing to check session.");
			longMarch = System.currentTimeMillis();
		}
		
		while(true) {
			if (longMarch <= System.currentTimeMillis()) {
				try {
					AppLog.info("Time to re-check session.");
					String result = LoginLauncher.checkDesktopSession();
					if (result == null) {
						LoginLauncher.loginSession.enableLmo();  
						LoginLauncher.loginSession.commit();						
					}
				} catch(Exception e) {
					AppLog.info("Ignoring failure for check session.");
					//will swallow exceptions... 
				}				
			}
			// The due time is recomputed from the session set time after each pass. If it is
			// already past, for example when a check left the set time unchanged, the loop waits
			// one minute instead of looping at once.
			longMarch = LoginLauncher.loginSession.getSessionSetTime() + checkIntervalMillis;
			long sleepTime = longMarch - System.currentTimeMillis();
			if (sleepTime < 0)
				sleepTime = 60 * 1000;
			
			String willDoString;
			long oneDayMillis = 24 * 60 * 60 * 1000;
			// Over one day only whole days are logged, so 2.5 days shows as "2 days".
			if (sleepTime > oneDayMillis) {
				long days = sleepTime / oneDayMillis;
				willDoString = days + " days";
			} else
				willDoString = TimeFormatter.formatDurationHtml(sleepTime);
			
			AppLog.info("Will check session again in " + willDoString);
			ThreadUtils.sleepQuietly(sleepTime);
		}
	}
}
