/*
 * Button action that asks the control frame to refresh its state when activated.
 */
package com.lorromex.display;

class RefreshStateAction implements ActivationListener {
	final ControlFrameV2 controlFrame;

	RefreshStateAction(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
	}

	@Override
	public void onActivate(EditButton button) {
		controlFrame.refreshState();
	}
}
