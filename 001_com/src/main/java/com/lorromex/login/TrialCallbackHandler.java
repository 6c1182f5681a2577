package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.HashUtil;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SessionStore;

import java.io.InputStream;

final class TrialCallbackHandler implements ResourceProvider {


	final String signingKey;
	final ResultCallback callback;
	
	TrialCallbackHandler(String signingKey, ResultCallback callback) {
		this.signingKey = signingKey;
		this.callback = callback;
	}
	
	@Override
	public String getMimeType(String filename) {
		// not needed because we'll serve a redirect exception
		return "";
	}

	/*
	 * Handles the login callback for sessions that expire after 21 days:
	 * validates the signature and stores the received login values.
	 */
	@Override
	public InputStream openResource(String resourceUrl) {
		
		// split query string
		try
		{
			// get query string
			final String qs = resourceUrl.split("\\?", 2)[1];			
			// proSession is required here: with fewer than four fields an exception is thrown. A
			// fifth field is ignored and is not part of the signature.
			final String[] parts = qs.split("&", 5);
			final String email = parts[0];
			final String ps = parts[1];
			final String sig = parts[2];
			final String proSession = parts[3];
			
			// validate signature			
			if (sig.equals(HashUtil.hash(signingKey + ps + email + proSession))) {
				
				// replace my current values with these new ones.
				LoginLauncher.loginSession.setUserSession(ps);
				LoginLauncher.loginSession.setEmail(email);
				
				// store in settings
				SessionStore ss = new SessionStore();
				ss.setSession(proSession);

				String sessionType = ss.getSessionType();

				// 21*24*60*60*1000 = 1,814,400,000 ms, which still fits in int arithmetic. A span
				// beyond about 24.8 days would overflow before the value is widened to long.
				long expirationTime = System.currentTimeMillis() + (21 * 24* 60 * 60 * 1000);
				// The expiry is an absolute wall-clock time in ms, not a duration.
				LoginLauncher.loginSession.setExpiringSessionType(sessionType, expirationTime);
				
				LoginLauncher.loginSession.commit();
				LoginLauncher.loginBox.runAfterFade(null);
			}
			else {
				callback.onResult(LoginBox.Callbacks.Error.callbackfailed);
			}
								

		} catch (Exception e) {	
			// The redirect below uses loginPagePath, which LoginCheckTask sets from a
			// requireslogin response.
			Logger3.error("Failed while parsing callback.", e);
			callback.onResult(LoginBox.Callbacks.Error.callbackfailed);
		}
		// redirect to the login page
		throw new LocalServer.RedirectException(AppConstants.siteUrl + "/" + LoginLauncher.loginPagePath + "?installed=true");

	}
	
}
