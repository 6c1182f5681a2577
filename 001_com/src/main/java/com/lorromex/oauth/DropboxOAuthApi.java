package com.lorromex.oauth;

class DropboxOAuthApi extends org.scribe.a.a.b {
	final DropboxOAuthManager manager;

	DropboxOAuthApi(DropboxOAuthManager m) {
		this.manager = m;
	}
	
	@Override
	public String a(org.scribe.model.a config) {
		return String.format("https://www.dropbox.com/oauth2/authorize?client_id=%s&response_type=code&redirect_uri=%s&state=%s", config.a(), config.b(), String.valueOf(System.currentTimeMillis()));
	}
}
