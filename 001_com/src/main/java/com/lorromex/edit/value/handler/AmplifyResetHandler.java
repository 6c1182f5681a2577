/*
 * Sets the owning level panel's value to zero on activation; the increase handler treats zero as a
 * special case and steps from it to 1.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AmplifyResetHandler implements ActivationListener {

	final AmplifyEditValueHandler.LevelPanel owner;

	AmplifyResetHandler(final AmplifyEditValueHandler.LevelPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate(final EditButton button) {
	    owner.updateLevel(0f);
	}
}
