/*
 * Closes the submenu, stops the control frame's internal audio and saves computer audio as
 * disabled in the config.
 */
package com.lorromex.display;

class ComputerAudioOffAction implements ActivationListener {
	final ComputerAudioMenu owner;

	ComputerAudioOffAction(ComputerAudioMenu computerAudioMenu) {
		owner = computerAudioMenu;
	}

	@Override
	public void onActivate(EditButton button) {
		owner.menuControl.closeSubmenu();
		owner.controlFrame2.stopInternalAudio();
		owner.controlFrame2.config.setComputerAudio(false);
	}
}
