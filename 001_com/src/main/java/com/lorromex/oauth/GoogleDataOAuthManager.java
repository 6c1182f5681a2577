package com.lorromex.oauth;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google accounts signed in for one scope (YouTube or Google Drive). Signing in opens the
 * browser on Google's consent page, which redirects to a local server; the tokens are kept per
 * account in a StateStore, and a Credential built from them refreshes itself.
 */
public class GoogleDataOAuthManager implements AccountRegistry {
	public enum Scope {
		youtube("https://www.googleapis.com/auth/youtube.upload https://www.googleapis.com/auth/youtube.readonly"),
		googledrive("https://www.googleapis.com/auth/drive");

		final String scopes;

		Scope(String scopes) {
			this.scopes = scopes;
		}
	}

	public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	public static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
	/** Google's sign-in page and token address, the settings "app.googleAuthUrl" and "app.googleTokenUrl". */
	static final String AUTH_URL = System.getProperty("app.googleAuthUrl", "https://accounts.google.com/o/oauth2/v2/auth");
	/** Google's API address (Drive, the account's email), the setting "app.googleApiUrl". */
	public static final String API_URL = System.getProperty("app.googleApiUrl", "https://www.googleapis.com/");
	static final String TOKEN_URL = System.getProperty("app.googleTokenUrl", "https://oauth2.googleapis.com/token");

	private static final Map<Scope, GoogleDataOAuthManager> instances = new EnumMap<Scope, GoogleDataOAuthManager>(Scope.class);

	final Scope scope;
	final HashMap<String, OAuth2Tokens> tokensById;
	String authState;
	LocalServer server;
	private String relaunchUrl;

	public static synchronized GoogleDataOAuthManager getInstance(Scope scope) {
		GoogleDataOAuthManager m = instances.get(scope);
		if (m == null) {
			m = new GoogleDataOAuthManager(scope);
			instances.put(scope, m);
		}
		return m;
	}

	private GoogleDataOAuthManager(Scope scope) {
		this.scope = scope;
		this.tokensById = (HashMap<String, OAuth2Tokens>) store().get("access", new HashMap<String, OAuth2Tokens>());
	}

	final StateStore store() {
		return StateStore.forName("gdoam-" + scope.name());
	}

	public String getApplicationName() {
		return "LorroMex";
	}

	/** A credential for the account that refreshes its access token when it runs out. */
	public Credential getCredential(String account) {
		OAuth2Tokens tokens = tokensById.get(account);
		if (tokens == null) {
			throw new IllegalArgumentException("No google account signed in: " + account);
		}
		OAuthConfig config = OAuthConfig.get(OAuthConfig.Type.google);
		Credential credential = new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
				.setTransport(HTTP_TRANSPORT)
				.setJsonFactory(JSON_FACTORY)
				.setTokenServerEncodedUrl(TOKEN_URL)
				.setClientAuthentication(new ClientParametersAuthentication(config.clientId, config.clientSecret))
				.build();
		credential.setAccessToken(tokens.getAccessToken());
		credential.setRefreshToken(tokens.getRefreshToken());
		return credential;
	}

	/** Drops the YouTube accounts whose sign-in Google no longer accepts. */
	void checkYouTubeIds() throws IOException {
		for (String account : getAccounts()) {
			try {
				getCredential(account).refreshToken();
			} catch (TokenResponseException e) {
				Logger3.info("Google no longer accepts account so removing it: " + account);
				removeAccount(account);
			}
		}
	}

	@Override
	public boolean hasAccount(String email) {
		return email != null && tokensById.containsKey(email);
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
	public void removeAccount(String email) {
		if (email == null || tokensById.remove(email) == null) {
			return;
		}
		StateStore stateStore = store();
		stateStore.put("access", tokensById);
		stateStore.save(true);
	}

	void addAccount(String email, OAuth2Tokens tokens) {
		tokensById.put(email, tokens);
		StateStore stateStore = store();
		stateStore.put("access", tokensById);
		stateStore.save(true);
	}

	@Override
	public CompletionCallback createCallback(MessageSource messages) {
		try {
			this.server = new LocalServer(new int[]{64500, 64600, 64700, 64800, 64900}, new GoogleCallbackHandler(this, messages));
			this.server.setEnabled(true);
			authState = new BigInteger(130, new SecureRandom()).toString(32);
			OAuthConfig config = OAuthConfig.get(OAuthConfig.Type.google);
			relaunchUrl = AUTH_URL + "?response_type=code&access_type=offline&prompt=consent"
					+ "&client_id=" + URLEncoder.encode(config.clientId, "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(redirectUri(), "UTF-8")
					+ "&scope=" + URLEncoder.encode("email " + scope.scopes, "UTF-8")
					+ "&state=" + authState;
			LaunchBrowser.openUrl(relaunchUrl);
			return new GoogleAuthCancel(this);
		} catch (Exception e) {
			if (this.server != null) {
				this.server.stop();
			}
			throw new RuntimeException("Failed to ask for oauth token.", e);
		}
	}

	String redirectUri() {
		return "http://127.0.0.1:" + this.server.getPort() + "/callback";
	}

	@Override
	public void startAuthorization() {
		if (relaunchUrl == null) {
			throw new RuntimeException("No page to relaunch for new account");
		}
		LaunchBrowser.openUrl(relaunchUrl);
	}

	@Override
	public void signOut() {
		StateStore stateStore = store();
		stateStore.put("access", tokensById);
		stateStore.save(true);
	}
}
