/*
 * Button listener that closes the login box through its onClose callback when activated, ignoring
 * which button fired.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class LoginStartCancelListener implements ActivationListener {

	final LoginBox loginBox;
	
	LoginStartCancelListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}
	
	@Override
	public void onActivate(EditButton button) {
		loginBox.m_callbacks.onClose();
	}
}
