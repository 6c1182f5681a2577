/*
 * Cancels a pending Box sign-in by stopping the manager's local callback server when completion is
 * signalled.
 */
package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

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
