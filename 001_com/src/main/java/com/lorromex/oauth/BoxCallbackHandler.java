/*
 * Serves the browser redirect that ends a Box sign-in. It checks the returned state against the
 * one the manager generated, trades the code for tokens, looks up the account login and stores the
 * tokens in the manager's in-memory map keyed by that login. Every outcome, success or failure,
 * leaves by throwing a redirect exception that carries a message from the supplied source, so
 * openResource never returns a stream.
 */
package com.lorromex.oauth;

import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;

import java.io.InputStream;

class BoxCallbackHandler implements ResourceProvider {
	final MessageSource callback;
	final BoxOAuthManager manager;

	BoxCallbackHandler(BoxOAuthManager m, MessageSource c) {
		this.manager = m; this.callback = c;
	}

	@Override
	public String getMimeType(String url) {
		return "";
	}
	@Override
	public InputStream openResource(String url) {
		try {
			Logger3.info("Got callback for box oauth: " + url);
			// A denial is checked before error_description, so it gets the fallback message even
			// when a description is also present.
			if (url.contains("error=access_denied")) {
				throw new LocalServer.RedirectException(callback.getFallbackMessage());
			}
			if (url.contains("error_description")) {
				// Everything after the first error_description= is passed on as it stands,
				// including any later parameters.
				throw new LocalServer.RedirectException(callback.getMessage(url.split("error_description=", 2)[1]));
			}

			String state = queryParam(url, "state");
			String expectedState = this.manager.authState;
			// A missing state on either side counts as a mismatch, so a callback that arrives
			// before createCallback has set the state is rejected.
			if (state == null || expectedState == null || !expectedState.equals(state)) {
				throw new RuntimeException("OAuth state did not match for callback.");
			}
			String code = queryParam(url, "code");
			if (code == null) {
				throw new RuntimeException("No authorization code in callback.");
			}
			OAuth2Tokens tok = BoxOAuthManager.requestTokens("authorization_code", "code", code);

			String meInfo = this.manager.callApi("/users/me", tok);
			String email = BoxOAuthManager.extractJsonString(meInfo, "login");
			if (email == null) {
				throw new RuntimeException("Failed to get login from /users/me request with response: " + meInfo);
			}
			// put in memory as well
			this.manager.removeAccount(email);
			// Removing first also deletes any stored entry for the same login from disk, so
			// re-adding an account replaces its old tokens.
			this.manager.tokensById.put(email, tok);
			throw new LocalServer.RedirectException(this.callback.getSuccessMessage(email));
		} catch (LocalServer.RedirectException e) {
			throw e;
		} catch  (Exception e) {
			Logger3.error("Failed get add new account.", e);
			throw new LocalServer.RedirectException(this.callback.getMessage("Internal Error"));
		}
	}

	/**
	 * Returns the raw, undecoded value of the first parameter whose name matches exactly, or null
	 * if there is none; with no '?' the whole string is treated as the query. For example
	 * "/callback?code=ab&state=x" with name "state" gives "x".
	 */
	private static String queryParam(String url, String name) {
		int q = url.indexOf('?');
		String query = q >= 0 ? url.substring(q + 1) : url;
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}
}
