/*
 * Event-thread task that switches the listener's login box to the pro account panel.
 */
package com.lorromex.login;

class RefreshLoginTask implements Runnable {
	
	final RefreshLoginListener listener;
	
	RefreshLoginTask(RefreshLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.loginBox.showProAccountPanel();
	}	

}
