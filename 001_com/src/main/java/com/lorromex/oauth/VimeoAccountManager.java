package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The Vimeo accounts signed in through the browser, by account name, with their tokens kept in a
 * StateStore. Vimeo's tokens don't run out, so none is refreshed.
 */
public class VimeoAccountManager implements AccountRegistry {
	/** Vimeo's API, the setting "app.vimeoApiUrl"; its sign-in and token addresses lie under it. */
	public static final String API_URL = System.getProperty("app.vimeoApiUrl", "https://api.vimeo.com");
	static final String AUTH_URL = API_URL + "/oauth/authorize";
	static final String TOKEN_URL = API_URL + "/oauth/access_token";
	static final String CLIENT_ID = "YOUR_VIMEO_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_VIMEO_CLIENT_SECRET";

	private static VimeoAccountManager instance;
	HashMap<String, OAuth2Tokens> tokensById;
	private String relaunchUrl;
	String authState;
	LocalServer server;

	public static synchronized VimeoAccountManager getInstance() {
		if (instance == null)
			instance = new VimeoAccountManager();
		return instance;
	}

	protected VimeoAccountManager() {
		tokensById = (HashMap<String, OAuth2Tokens>) StateStore.forName("voam").get("access", new HashMap<String, OAuth2Tokens>());
	}

	/** Whether an account was signed in before and kept. */
	public boolean hasSavedAccount() {
		return !tokensById.isEmpty();
	}

	/** The access token of a signed-in account; null when there is no such account. */
	public String getAccessToken(String name) {
		OAuth2Tokens tokens = name == null ? null : tokensById.get(name);
		return tokens == null ? null : tokens.getAccessToken();
	}

	@Override
	public boolean hasAccount(String name) {
		return name != null && tokensById.containsKey(name);
	}

	@Override
	public boolean hasAccounts() {
		return getAccounts().isEmpty();
	}

	@Override
	public List<String> getAccounts() {
		return new ArrayList<String>(tokensById.keySet());
	}

	@Override
	public void removeAccount(String name) {
		if (name == null || tokensById.remove(name) == null)
			return;
		signOut();
	}

	@Override
	public CompletionCallback createCallback(MessageSource messages) {
		try {
			this.server = new LocalServer(new int[]{64500, 64600, 64700, 64800, 64900}, new VimeoCallbackHandler(this, messages));
			this.server.setEnabled(true);
			authState = new BigInteger(130, new SecureRandom()).toString(32);
			relaunchUrl = AUTH_URL + "?response_type=code&client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(redirectUri(), "UTF-8")
					+ "&scope=" + URLEncoder.encode("public private upload edit", "UTF-8")
					+ "&state=" + authState;
			LaunchBrowser.openUrl(relaunchUrl);
			return new VimeoAuthCancel(this);
		} catch (Exception e) {
			if (this.server != null)
				this.server.stop();
			throw new RuntimeException("Failed to ask for oauth token.", e);
		}
	}

	String redirectUri() {
		return "http://127.0.0.1:" + this.server.getPort() + "/callback";
	}

	@Override
	public void startAuthorization() {
		if (relaunchUrl == null)
			throw new RuntimeException("No page to relaunch for new account");
		LaunchBrowser.openUrl(relaunchUrl);
	}

	/** Writes the accounts to disk. */
	@Override
	public void signOut() {
		StateStore stateStore = StateStore.forName("voam");
		stateStore.put("access", tokensById);
		stateStore.save(true);
	}

	/** Trades the code of a browser sign-in for the account's token. */
	OAuth2Tokens requestTokens(String code) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "basic " + Base64.getEncoder().encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes()));
		headers.put("Accept", "application/vnd.vimeo.*+json;version=3.4");
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		params.put("redirect_uri", redirectUri());
		JSONObject reply = (JSONObject) JSONValue.parse(DownloadUrl.postForm(TOKEN_URL, headers, params));
		return new OAuth2Tokens((String) reply.get("access_token"), Long.MAX_VALUE, null, Long.MAX_VALUE);
	}

	/** The name of the account the token belongs to. */
	String accountName(OAuth2Tokens tokens) {
		String me = DownloadUrl.fetch(API_URL + "/me", Collections.singletonMap("Authorization", "bearer " + tokens.getAccessToken()));
		Logger3.info("Got vimeo account info.");
		return (String) ((JSONObject) JSONValue.parse(me)).get("name");
	}
}
