/*
 * Logs in a pro account with email and password in two requests. The first fetches a user value
 * and a session value for the email, and the second sends the password hashed against both. On
 * success the returned session is saved to the shared login session and the login box is closed.
 * Known failure words and any exception are reported to the callback as errors.
 */
package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppLog;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.HashUtil;
import com.lorromex.common.ResultCallback;

final class DesktopLoginTask implements Runnable {
	
	final String email, password;
	final ResultCallback callback;
	
	DesktopLoginTask(String email, String password, ResultCallback callback) {
		this.email = email;
		this.password = password;
		this.callback = callback;
	}
	
	public void run() {
		// Stays "NOTHING" in the error log when the first download throws, so the log shows how
		// far the exchange got.
		String result = "NOTHING";
		try {
			result = DownloadUrl.download(AppConstants.siteUrl + "/user/getsalt?email=" + LoginLauncher.urlEncode(email));
			String user = LoginLauncher.findJsonValue(result, "user");
			String session = LoginLauncher.findJsonValue(result, "session");
	
			// The password is hashed with the user value, then that hash with the session value,
			// as hash(hash(password + user) + session); the session also goes out as the salt
			// parameter.
			String pwHash = HashUtil.hash(password + user);
			pwHash = HashUtil.hash(pwHash + session);
			result = DownloadUrl.download(AppConstants.siteUrl + "/user/logindesktop?email=" + LoginLauncher.urlEncode(email) + "&pw=" + LoginLauncher.urlEncode(pwHash) + "&salt=" + session);
			switch(result) {
				case "noaccount" :		
					callback.onResult(LoginBox.Callbacks.Error.noaccount);
					break;
				case "notpro" :
					callback.onResult(LoginBox.Callbacks.Error.notpro);
					break;
				case "badpw" :	
					callback.onResult(LoginBox.Callbacks.Error.badpw);
					break;
				default :
					// Any other reply counts as success and must hold a "session" string; a reply
					// without it is thrown and ends up reported as a connection error.
					String sessionResult = LoginLauncher.findJsonValue(result, "session");
					if (sessionResult == null)
						throw new RuntimeException("Failed to parse session from result.");

					LoginLauncher.loginSession.setEmail(email);
					LoginLauncher.loginSession.setUserSession(sessionResult);
					LoginLauncher.loginSession.setSession(sessionResult);
					LoginLauncher.loginSession.commit();
						
					LoginLauncher.loginBox.runAfterFade(null);
				break;
			}
		} catch(Exception e) {
			AppLog.logException("Failed to login. Result: " + result, e);
			callback.onResult(LoginBox.Callbacks.Error.connection);
		}	
	}

}
