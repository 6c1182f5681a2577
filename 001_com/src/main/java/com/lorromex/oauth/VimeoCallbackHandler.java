package com.lorromex.oauth;

import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;

import java.io.InputStream;

/**
 * Answers the browser's return from Vimeo's sign-in page: checks the state, trades the code for a
 * token and keeps the account, then sends the browser to the message page.
 */
class VimeoCallbackHandler implements ResourceProvider {
	final MessageSource callback;
	final VimeoAccountManager manager;

	VimeoCallbackHandler(VimeoAccountManager m, MessageSource c) {
		this.manager = m;
		this.callback = c;
	}

	@Override
	public String getMimeType(String url) {
		return "";
	}

	@Override
	public InputStream openResource(String url) {
		try {
			Logger3.info("Got callback for vimeo oauth.");
			if (url.contains("error=access_denied")) {
				throw new LocalServer.RedirectException(callback.getFallbackMessage());
			}
			if (url.contains("error_description")) {
				throw new LocalServer.RedirectException(callback.getMessage(url.split("error_description=", 2)[1]));
			}
			String state = queryParam(url, "state");
			if (state == null || manager.authState == null || !manager.authState.equals(state)) {
				throw new RuntimeException("OAuth state did not match for callback.");
			}
			String code = queryParam(url, "code");
			if (code == null) {
				throw new RuntimeException("No authorization code in callback.");
			}
			OAuth2Tokens tokens = manager.requestTokens(code);
			String name = manager.accountName(tokens);
			if (name == null) {
				throw new RuntimeException("Failed to get the account name from /me.");
			}
			manager.tokensById.put(name, tokens);
			throw new LocalServer.RedirectException(callback.getSuccessMessage(name));
		} catch (LocalServer.RedirectException e) {
			throw e;
		} catch (Exception e) {
			Logger3.error("Failed get add new account.", e);
			throw new LocalServer.RedirectException(callback.getMessage("Internal Error"));
		}
	}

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
