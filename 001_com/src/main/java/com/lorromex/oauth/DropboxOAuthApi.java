/*
 * Gives scribe the Dropbox authorize URL and token endpoint, each of which a system property can
 * override; the state parameter is the current time in milliseconds.
 */
package com.lorromex.oauth;

class DropboxOAuthApi extends org.scribe.builder.api.DefaultApi20 {
	final DropboxOAuthManager manager;

	DropboxOAuthApi(DropboxOAuthManager m) {
		this.manager = m;
	}
	
	@Override
	public String getAuthorizationUrl(org.scribe.model.OAuthConfig config) {
		return String.format(System.getProperty("app.dropboxAuthUrl", "https://www.dropbox.com/oauth2/authorize") + "?client_id=%s&response_type=code&redirect_uri=%s&state=%s", config.getApiKey(), config.getCallback(), String.valueOf(System.currentTimeMillis()));
	}

	@Override
	public String getAccessTokenEndpoint() {
		return System.getProperty("app.dropboxApiUrl", "https://api.dropboxapi.com") + "/oauth2/token";
	}
}
