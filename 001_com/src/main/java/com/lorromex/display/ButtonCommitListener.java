package com.lorromex.display;

/**
 * The size menu's title bar action: closes the size menu.
 */
class ButtonCommitListener implements ActivationListener {
	final ControlFrameV2 controlFrame;

	ButtonCommitListener(ControlFrameV2 controlFrame) {
		this.controlFrame = controlFrame;
	}

	@Override
	public void onActivate(EditButton button) {
		controlFrame.closeSizeMenu();
	}
}
