/*
 * Connects the login box's callback interface to the static login actions in LoginLauncher,
 * forwarding each request unchanged. reset stops and clears any browser-login callback server.
 * onClose queues the cancel task on the event thread, which stops that server and exits the
 * process after the fade.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class LoginCallbacks implements LoginBox.Callbacks {
	
	final ShowLoginBoxTask owner;
	
	LoginCallbacks(ShowLoginBoxTask owner) {
		this.owner = owner;
	}
	
	@Override public void launchBrowserLogin(boolean proPage, ResultCallback callback) {
		LoginLauncher.launchBrowserLogin(proPage, callback);
	}
	
	@Override public void launchBrowserLoginV2(ResultCallback callback) {
		LoginLauncher.launchBrowserLoginV2(callback);
	}

	/**
	 * Clearing the field after stopping lets a later browser login start a fresh server, and the
	 * null check keeps a cancel from stopping it a second time.
	 */
	@Override public void reset() {
		if (LoginLauncher.localServer != null) {
			LoginLauncher.localServer.stop();
			LoginLauncher.localServer = null;
		}
	}

	@Override public void loginProAccount(String email, String password, ResultCallback callback) {
		LoginLauncher.proAccountLogin(email, password, callback);
	}

	@Override public void checkProPage(String pageId, ResultCallback callback) {
		LoginLauncher.checkProPage(pageId, callback);
	}

	@Override public void proPageLogin(String propageId, String email, ResultCallback callback) {
		LoginLauncher.proPageLogin(propageId, email, callback);		
	}

	@Override public void onClose() {
		EventQueue.invokeLater(new CancelLoginTask(this));
	}
	

}
