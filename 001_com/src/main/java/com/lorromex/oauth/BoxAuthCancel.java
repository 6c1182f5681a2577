package com.lorromex.oauth;

class BoxAuthCancel implements CompletionCallback {
	final BoxOAuthManager manager;

	BoxAuthCancel(BoxOAuthManager m) {
		this.manager = m;
	}
	
	@Override
	public void onComplete() {
		manager.server.stop();
	}
}
