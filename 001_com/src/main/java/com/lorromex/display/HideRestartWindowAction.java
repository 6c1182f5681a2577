/*
 * Button action that hides the control frame's restart window when activated.
 */
package com.lorromex.display;

class HideRestartWindowAction implements ActivationListener {
	final ControlFrameV2 controlFrame;

	HideRestartWindowAction(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
	}

	@Override
	public void onActivate(EditButton button) {
		controlFrame.hideRestartWindow();
	}
}
