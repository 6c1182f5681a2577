/*
 * Toggles the chroma-key button's tabbed state on each activation, then copies that new state into
 * the controls' options model so both agree.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ChromaKeyClickListener implements ActivationListener {

	final OverlayChromaKeyControls controls;

	ChromaKeyClickListener(OverlayChromaKeyControls controls) {
		this.controls = controls;
	}

	@Override
	public void onActivate(EditButton button) {
		controls.chromaKeyCheckBox.toggleTabbed();
		controls.getModel().setChromaKeyActive(controls.chromaKeyCheckBox.isTabbed());
	}

}
