package com.lorromex.oauth;

import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;

import java.io.InputStream;
import java.util.Collections;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Receives Google's redirect after the consent page: checks the state, trades the code for tokens,
 * asks Google for the account's email and keeps the tokens under it.
 */
class GoogleCallbackHandler implements ResourceProvider {
	/** Under Google's API address, the setting "app.googleApiUrl". */
	static final String USERINFO_URL = GoogleDataOAuthManager.API_URL + "oauth2/v2/userinfo";

	final MessageSource callback;
	final GoogleDataOAuthManager manager;

	GoogleCallbackHandler(GoogleDataOAuthManager m, MessageSource c) {
		this.manager = m; this.callback = c;
	}

	@Override
	public String getMimeType(String url) {
		return "";
	}

	@Override
	public InputStream openResource(String url) {
		try {
			Logger3.info("Got callback for google oauth: " + url);
			if (url.contains("error=access_denied")) {
				throw new LocalServer.RedirectException(callback.getFallbackMessage());
			}
			String state = queryParam(url, "state");
			if (state == null || !state.equals(this.manager.authState)) {
				throw new RuntimeException("OAuth state did not match for callback.");
			}
			String code = queryParam(url, "code");
			if (code == null) {
				throw new RuntimeException("No authorization code in callback.");
			}
			OAuthConfig config = OAuthConfig.get(OAuthConfig.Type.google);
			long start = System.currentTimeMillis();
			TokenResponse rsp = new AuthorizationCodeTokenRequest(GoogleDataOAuthManager.HTTP_TRANSPORT, GoogleDataOAuthManager.JSON_FACTORY,
					new GenericUrl(GoogleDataOAuthManager.TOKEN_URL), code)
					.setRedirectUri(this.manager.redirectUri())
					.setClientAuthentication(new ClientParametersAuthentication(config.clientId, config.clientSecret))
					.execute();
			String me = DownloadUrl.fetch(USERINFO_URL, Collections.singletonMap("Authorization", "Bearer " + rsp.getAccessToken()));
			Object email = ((JSONObject) JSONValue.parse(me)).get("email");
			if (email == null) {
				throw new RuntimeException("Failed to get email from userinfo response: " + me);
			}
			long expiresIn = rsp.getExpiresInSeconds() == null ? 3600 : rsp.getExpiresInSeconds();
			this.manager.addAccount(email.toString(), new OAuth2Tokens(rsp.getAccessToken(), start + expiresIn * 1000, rsp.getRefreshToken(), Long.MAX_VALUE));
			throw new LocalServer.RedirectException(this.callback.getSuccessMessage(email.toString()));
		} catch (LocalServer.RedirectException e) {
			throw e;
		} catch (Exception e) {
			Logger3.error("Failed get add new account.", e);
			throw new LocalServer.RedirectException(this.callback.getMessage("Internal Error"));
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
