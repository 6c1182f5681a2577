package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CancelListener2 implements ActivationListener {

	final LoginBox loginBox;
	
	CancelListener2(LoginBox loginBox) {
		this.loginBox = loginBox;
	}
	
	@Override
	public void onActivate(EditButton button) {
		// Cancelling is left to the callbacks; the box's panels are not changed here.
		loginBox.m_callbacks.onClose();
	}
}
