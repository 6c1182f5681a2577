package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.HashUtil;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SessionStore;

import java.io.InputStream;

final class ProCallbackHandler implements ResourceProvider {

	
	final String signingKey;
	final ResultCallback callback;
	
	ProCallbackHandler(String signingKey, ResultCallback callback) {
		this.signingKey = signingKey;
		this.callback = callback;
	}
	
	@Override
	public String getMimeType(String filename) {
		// no need, we're throwing a redirect exception
		return "";
	}

	/*
	 * Handles the login callback for pro accounts: validates the signature
	 * and stores the received login values.
	 */
	@Override
	public InputStream openResource(String resourceUrl) {
		// split query string
		try
		{
			// A URL without '?' throws here, and the catch below reports it as callbackfailed.
			final String qs = resourceUrl.split("\\?", 2)[1];			
			// The limit of 4 keeps any further '&' inside the fourth field; with only three fields
			// proSession is empty, and with fewer than three an exception is thrown.
			final String[] parts = qs.split("&", 4);
			final String email = parts[0];
			final String ps = parts[1];
			final String sig = parts[2];
			// The signature covers key + ps + email + proSession in that order, so an empty
			// proSession is still part of the hash.
			final String proSession = parts.length > 3 ? parts[3] : "";
			
			// validate signature			
			if (sig.equals(HashUtil.hash(signingKey + ps + email + proSession))) {
				// replace my current values with these new ones.
				LoginLauncher.loginSession.setUserSession(ps);
				LoginLauncher.loginSession.setEmail(email);
				// Without a session, the email stands in as the session type.
				if (!proSession.isEmpty()) {
					// store in settings
					SessionStore ss = new SessionStore();
					ss.setSession(proSession);
					
					String sessionType = ss.getSessionType();
					LoginLauncher.loginSession.setSession(sessionType);
				}
				else {
					// without a session, the email is used instead
					LoginLauncher.loginSession.setSession(email);
				}
				LoginLauncher.loginSession.commit();
				LoginLauncher.loginBox.runAfterFade(null);
				
			}
			else {
				callback.onResult(LoginBox.Callbacks.Error.callbackfailed);
			}
								

		} catch (Exception e) {	
			// Success and failure both go on to the redirect below, since this handler never
			// serves content.
			Logger3.error("Failed while parsing callback.", e);
			callback.onResult(LoginBox.Callbacks.Error.callbackfailed);
		}
		// redirect to the account page
		throw new LocalServer.RedirectException(AppConstants.siteUrl + "/account");
	}
	
}
