/*
 * On activation, shows an in-progress status naming the entered email and submits the email and
 * password for a pro-account login; the result comes back through ProAccountPasswordLoginCallback.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ProAccountLoginListener implements ActivationListener {

	final LoginBox loginBox;
	final EditButton button;
	
	ProAccountLoginListener(LoginBox loginBox, EditButton button) {
		this.loginBox = loginBox;
		this.button = button;
	}
	
	@Override
	public void onActivate(EditButton source) {
		// Trimmed so that surrounding spaces reach neither the status message nor the login.
		final String email = loginBox.m_proAccountEmailAddressTextField.getText().trim();
		
		button.setParams(FormUtils.param("STATUS", loginBox.m_edp.getText("app.loginbox", "proaccount.status.inprogress",
   				FormUtils.param("EMAIL", email))));

		loginBox.m_callbacks.loginProAccount(
				email,
				new String(loginBox.m_proAccountPasswordField.getPassword()),
				new ProAccountPasswordLoginCallback(this, email));
	}
	
}
