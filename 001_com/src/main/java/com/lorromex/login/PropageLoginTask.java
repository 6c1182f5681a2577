/*
 * Logs an email into a pro page by sending a hash of the email with the stored salt. The server's
 * known failure words are mapped to callback errors. On success the returned session is saved to
 * the shared login session and the box is closed. Any exception, including a success reply without
 * a session, is logged with the last reply and reported as a connection error.
 */
package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppLog;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.HashUtil;
import com.lorromex.common.Install;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SessionStore;

final class PropageLoginTask implements Runnable {
	
	final String email, propageId;
	final ResultCallback callback;
	
	PropageLoginTask(String email, String propageId, ResultCallback callback) {
		this.email = email;
		this.propageId = propageId;
		this.callback = callback;
	}
	
	public void run() {
		String result = "NOTHING";
		try {
			// The hash is hash(hash(email) + salt), with salt read from LoginLauncher at run time;
			// no password is involved.
			String pwHash = HashUtil.hash(HashUtil.hash(email) + LoginLauncher.salt);
			result = DownloadUrl.download(AppConstants.siteUrl + "/propage/loginpage?p=" + LoginLauncher.urlEncode(propageId) + "&pw=" + LoginLauncher.urlEncode(pwHash) + "&iid=" + Install.getInstallId());
			switch(result) {
				case "noaccount" :
					callback.onResult(LoginBox.Callbacks.Error.noaccount);
					break;	
				case "expired" :
					callback.onResult(LoginBox.Callbacks.Error.expired);
					break;
				case "outofnetwork" :
					callback.onResult(LoginBox.Callbacks.Error.outofnetwork);
					break;
				case "full" :
					callback.onResult(LoginBox.Callbacks.Error.full);
					break;
				case "badpw" :	
					callback.onResult(LoginBox.Callbacks.Error.badpw);
					break;
				default :   //good result
					String sessionResult = LoginLauncher.findJsonValue(result, "session");
					if (sessionResult == null)
						throw new RuntimeException("Failed to parse session from result.");

					// The raw session goes through SessionStore and only its session type is set
					// as the login session; email and user session are left unchanged, unlike
					// DesktopLoginTask.
					SessionStore sessions = new SessionStore();
					sessions.setSession(sessionResult);
					String sessionToSet = sessions.getSessionType();

					LoginLauncher.loginSession.setSession(sessionToSet);
					LoginLauncher.loginSession.commit();
						
					LoginLauncher.loginBox.runAfterFade(null);
				break;
			}
		} catch(Exception e) {
			AppLog.logException("Failed to login propage. Result: " + result, e);
			callback.onResult(LoginBox.Callbacks.Error.connection);
		}	
	}

}
