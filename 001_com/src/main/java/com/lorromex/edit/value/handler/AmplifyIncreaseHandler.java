/*
 * Raises a level panel's value by one decibel each time its button is activated.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.AudioUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AmplifyIncreaseHandler implements ActivationListener {

	final AmplifyEditValueHandler.LevelPanel owner;

	AmplifyIncreaseHandler(
	    final AmplifyEditValueHandler.LevelPanel owner) {
	  this.owner = owner;
	}

	@Override
	public void onActivate(final EditButton button) {
	    final float newLevel;
		// A zero level skips the decibel conversion and goes straight to 1, so the step up from
		// zero is fixed rather than computed.
		if (owner.value==0) {
	        newLevel = 1f;
	    } else {
	        newLevel = AudioUtils.fromDecibels(
	            AudioUtils.toDecibels(owner.value)+1f);
	    }
		owner.updateLevel(newLevel);
	}
}
