/*
 * Event-thread task that opens the shared login box with the display properties and new login
 * callbacks.
 */
package com.lorromex.login;

final class ShowLoginBoxTask implements Runnable {
	
	public void run() {
		LoginLauncher.loginBox.open(LoginLauncher.getDisplayProperties(), new LoginCallbacks(this));
	}
}
