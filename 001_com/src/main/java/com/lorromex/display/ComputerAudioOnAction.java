/*
 * Closes the submenu and tries to start computer audio. On success the setting is saved as on.
 * Otherwise the computer-audio record option button, if present, shows its tooltip at once, and
 * delayWarningShown records that.
 */
package com.lorromex.display;

class ComputerAudioOnAction implements ActivationListener {
	final ComputerAudioMenu owner;

	ComputerAudioOnAction(ComputerAudioMenu computerAudioMenu) {
		owner = computerAudioMenu;
	}

	@Override
	public void onActivate(EditButton button) {
		owner.menuControl.closeSubmenu();
		owner.controlFrame2.delayWarningShown = false;
		if (!owner.controlFrame2.ensureComputerAudioStarted()) {
			EditButton editButton = (EditButton) owner.controlFrame2.recordOptionButtons
					.get(ControlFrameV2.RecordOptionType.computeraudio);
			if (editButton != null) {
				owner.controlFrame2.delayWarningShown = true;
				editButton.showToolTipNow();
			}
		} else {
			owner.controlFrame2.config.setComputerAudio(true);
		}
	}
}
