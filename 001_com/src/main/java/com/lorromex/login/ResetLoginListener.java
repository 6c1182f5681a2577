/*
 * Button listener that, when activated, queues a task on the event thread to switch the login box
 * to its pro page panel.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ResetLoginListener implements ActivationListener {
	
	final LoginBox loginBox;
	
	ResetLoginListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}

	@Override
	public void onActivate(EditButton cmp) {
		EventQueue.invokeLater(new ResetLoginTask(this));
	}

}
