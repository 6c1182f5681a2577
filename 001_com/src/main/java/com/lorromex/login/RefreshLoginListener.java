/*
 * Button listener that, when activated, queues a task on the event thread to switch the login box
 * to its pro account panel.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class RefreshLoginListener implements ActivationListener {
	
	final LoginBox loginBox;
	
	RefreshLoginListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}

	@Override
	public void onActivate(EditButton cmp) {
		EventQueue.invokeLater(new RefreshLoginTask(this));
	}

}
