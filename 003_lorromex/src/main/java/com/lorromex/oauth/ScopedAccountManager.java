package com.lorromex.oauth;

/**
 * The Google accounts signed in for the service that a feed address belongs to: the documents
 * feed (under the setting "app.googleDocsUrl") means Google Drive, any other (the YouTube uploads
 * feed) means YouTube.
 */
public class ScopedAccountManager extends GoogleAuthManagerProxy {
	public ScopedAccountManager(String feedUrl) {
		super(scopeOf(feedUrl));
	}

	public static ScopedAccountManager forScope(String feedUrl) {
		return new ScopedAccountManager(feedUrl);
	}

	/** The parameters that sign GData requests for the account: the program's client and the account's token. */
	public com.google.gdata.client.authn.oauth.OAuthParameters getAccountParameters(String account) {
		OAuthConfig config = OAuthConfig.get(OAuthConfig.Type.google);
		com.google.gdata.client.authn.oauth.OAuthParameters parameters = new com.google.gdata.client.authn.oauth.OAuthParameters();
		parameters.setOAuthConsumerKey(config.clientId);
		parameters.setOAuthConsumerSecret(config.clientSecret);
		parameters.setOAuthToken(delegate().getCredential(account).getAccessToken());
		return parameters;
	}

	static GoogleDataOAuthManager.Scope scopeOf(String feedUrl) {
		return feedUrl.startsWith(System.getProperty("app.googleDocsUrl", "https://docs.google.com")) ? GoogleDataOAuthManager.Scope.googledrive
				: GoogleDataOAuthManager.Scope.youtube;
	}
}
