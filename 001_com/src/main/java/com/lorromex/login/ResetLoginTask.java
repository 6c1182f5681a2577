/*
 * Event-thread task that switches the listener's login box to the pro page panel.
 */
package com.lorromex.login;

class ResetLoginTask implements Runnable {
	
	final ResetLoginListener listener;
	
	ResetLoginTask(ResetLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.loginBox.showProPagePanel();
	}	

}
