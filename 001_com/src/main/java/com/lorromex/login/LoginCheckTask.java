/*
 * Asks the site's logincheckpage about a username and turns its trimmed reply into a callback
 * result. Four plain-word replies map straight to errors; any other reply is searched for
 * requireslogin, needspw or session values, which go into LoginLauncher's shared static fields or
 * the session store. Any failure is reported as a connection error.
 */
package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SessionStore;

final class LoginCheckTask implements Runnable {
	
	final String username;
	final ResultCallback callback;
	
	LoginCheckTask(String username, ResultCallback callback) {
		this.username = username;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Left as NOTHING when the download throws, so the log shows that no reply arrived.
		String result = "NOTHING";
		try {
			final SessionStore ss = new SessionStore();
			// Only the username is URL-encoded; the stored session and install id are appended as
			// returned.
			result = DownloadUrl.downloadString(AppConstants.siteUrl + "/propage/logincheckpage?" +
			    "p=" + LoginLauncher.urlEncode(username) + 
			    "&ps=" + ss.getSession() +
			    "&iid=" + Install.getInstallId()).trim();
			switch (result) {
				case "noaccount":
					callback.onResult(LoginBox.Callbacks.Error.noaccount); 
					break;
				case "expired":
					callback.onResult(LoginBox.Callbacks.Error.expired);
					break;
				case "outofnetwork": 
					callback.onResult(LoginBox.Callbacks.Error.outofnetwork);
					break;
				case "full":
					callback.onResult(LoginBox.Callbacks.Error.full);
					break;
				default:
					// Check if we need to instead check for a redirect to a login page
					String loginPagePath = LoginLauncher.findJsonValue(result, "requireslogin");
					// Checked first, so a reply holding requireslogin wins over needspw or
					// session.
					if (loginPagePath != null) {
						// remember the login page path
						LoginLauncher.loginPagePath = loginPagePath;
						callback.onResult(LoginBox.Callbacks.Error.requireslogin);
						return;
					}
					
					// Check if we need to authenticate with a password instead
					String salt = LoginLauncher.findJsonValue(result, "needspw");
					if (salt != null) {
						LoginLauncher.salt = salt;
						// A null result carries no error; the salt stays in LoginLauncher.salt for
						// the password step.
						callback.onResult(null);
						break;
					}

					// otherwise we should have our session
					String session = LoginLauncher.findJsonValue(result, "session");
					if (session != null) {
						// save the session to the store
						ss.setSession(session);
						
						// The type is read back from the store after saving, then committed before
						// the box fades out.
						String sessionType = ss.getSessionType();
						LoginLauncher.loginSession.setSession(sessionType);
						LoginLauncher.loginSession.commit();
						LoginLauncher.loginBox.runAfterFade(null);
						break;
					}
					
					// Caught below, so a reply with none of the known values reaches the callback
					// as a connection error.
					throw new RuntimeException("Failed to parse session from result.");
			}
		}
		catch (Exception e) {
			Logger3.error("Failed to check propage. Result: " + result,    e);
			callback.onResult(LoginBox.Callbacks.Error.connection);
		}
	}
}
