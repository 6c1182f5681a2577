/*
 * Action that asks the controller of the player controls to refresh.
 */
package com.lorromex.display;

class ControlsUpdater implements Action {

	final PlayerControls controls;

	ControlsUpdater(PlayerControls controls) {
		this.controls = controls;
	}

	public void invoke(ButtonItem i) {
		controls.controller.refresh();
	}

}
