/*
 * Fades the login box by mapping each animation step to opacity as step / 100, so step 50 gives
 * 0.5 and step 100 gives full opacity.
 */
package com.lorromex.login;

import com.lorromex.common.IntStepListener;

class LoginOpacityListener implements IntStepListener {
	
	final LoginBox loginBox;
	
	LoginOpacityListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}

	@Override
	public void onStep(int step) {
		loginBox.setOpacity(step / 100f);
	}

	@Override
	public void onDone() {}

}
