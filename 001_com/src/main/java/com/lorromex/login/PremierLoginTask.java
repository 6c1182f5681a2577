/*
 * Shows the premier waiting state, then starts a browser login whose result goes to a
 * PremierLoginCallback.
 */
package com.lorromex.login;

class PremierLoginTask implements Runnable {

	final LoginBox loginBox;
	
	PremierLoginTask(LoginBox loginBox) {
		this.loginBox = loginBox;
	}
	
	@Override
	public void run() {		
		loginBox.showLoginWaiting(LoginBox.WaitingType.premier);
		loginBox.m_callbacks.launchBrowserLogin(true, new PremierLoginCallback(this));
	}
}
