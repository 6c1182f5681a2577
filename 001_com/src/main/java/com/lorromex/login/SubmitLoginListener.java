/*
 * Button listener that closes the login box by fading it out with no follow-up task, as a
 * successful login also does.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SubmitLoginListener implements ActivationListener {
	
	final LoginBox loginBox;
	
	SubmitLoginListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}

	@Override
	public void onActivate(EditButton cmp) {
		loginBox.runAfterFade(null);
	}

}
