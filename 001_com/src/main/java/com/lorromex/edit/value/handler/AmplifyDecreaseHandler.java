/*
 * Lowers a level panel's value by one decibel each time its button is activated, converting to
 * decibels and back with AudioUtils before passing the result to updateLevel.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.AudioUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AmplifyDecreaseHandler implements ActivationListener {

	final AmplifyEditValueHandler.LevelPanel owner;

	AmplifyDecreaseHandler(final AmplifyEditValueHandler.LevelPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate(final EditButton button) {
	    final float newLevel = AudioUtils.fromDecibels(
	            AudioUtils.toDecibels(owner.value)-1f);
	    owner.updateLevel(newLevel);
	}
}
