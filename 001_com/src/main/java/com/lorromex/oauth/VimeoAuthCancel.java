package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

class VimeoAuthCancel implements CompletionCallback {
	final VimeoAccountManager manager;

	VimeoAuthCancel(VimeoAccountManager m) {
		this.manager = m;
	}

	@Override
	public void onComplete() {
		manager.server.stop();
	}
}
