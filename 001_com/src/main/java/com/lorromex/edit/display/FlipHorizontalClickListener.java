/*
 * Toggles the horizontal-flip button's tabbed state on each activation, then copies that new state
 * into the controls' options model so button and model agree.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class FlipHorizontalClickListener implements ActivationListener {

	final OverlayChromaKeyControls controls;

	FlipHorizontalClickListener(OverlayChromaKeyControls controls) {
		this.controls = controls;
	}

	@Override
	public void onActivate(EditButton button) {
		controls.flipHorizontalCheckBox.toggleTabbed();
		controls.getModel().setFlipHorizontal(controls.flipHorizontalCheckBox.isTabbed());
	}

}
