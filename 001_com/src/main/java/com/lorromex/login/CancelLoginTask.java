/*
 * Runs on the event thread when the login box is closed: stops any browser-login callback server,
 * then ends the process once the box has faded.
 */
package com.lorromex.login;

class CancelLoginTask implements Runnable {
	
	final LoginCallbacks owner;
	
	CancelLoginTask(LoginCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (LoginLauncher.localServer != null) {
			LoginLauncher.localServer.stop();
			LoginLauncher.localServer = null;
		}							
		LoginLauncher.loginBox.runAfterFade(new ExitOnCancelTask(this));
	}
	

}
