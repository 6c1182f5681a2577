package com.lorromex.oauth;

class DropboxAuthCancel implements CompletionCallback {
	final DropboxOAuthManager manager;

	DropboxAuthCancel(DropboxOAuthManager m) {
		this.manager = m;
	}
	
	@Override
	public void onComplete() {
		manager.server.stop();
	}
}
