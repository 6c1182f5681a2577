/*
 * Holds the listener and email of one pro-account login attempt; on result, casts it to an error
 * and queues a LoginErrorStatus on the AWT event thread.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class ProAccountPasswordLoginCallback implements ResultCallback {
	
	final ProAccountLoginListener parent;
	final String email;
	
	ProAccountPasswordLoginCallback(ProAccountLoginListener parent, String email) {
		this.parent = parent;
		this.email = email;
	}

	@Override
	public void onResult(Object result) {
		LoginBox.Callbacks.Error error = (LoginBox.Callbacks.Error)result;
		EventQueue.invokeLater(new LoginErrorStatus(this, error));
	}	
}
