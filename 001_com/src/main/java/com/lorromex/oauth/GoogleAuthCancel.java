package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

class GoogleAuthCancel implements CompletionCallback {
	final GoogleDataOAuthManager manager;

	GoogleAuthCancel(GoogleDataOAuthManager m) {
		this.manager = m;
	}

	@Override
	public void onComplete() {
		manager.server.stop();
	}
}
