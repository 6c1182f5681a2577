/*
 * Button listener that returns the login box to its start panel when activated, ignoring the
 * source button.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SubmitListener implements ActivationListener {

	final LoginBox loginBox;
	
	SubmitListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}
	
	@Override
	public void onActivate(EditButton source) {
		loginBox.showStartPanel();
	}		
}
