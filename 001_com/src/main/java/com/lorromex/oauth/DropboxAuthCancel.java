/*
 * Cancels a pending Dropbox sign-in by stopping the manager's command server once completion is
 * signalled.
 */
package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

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
