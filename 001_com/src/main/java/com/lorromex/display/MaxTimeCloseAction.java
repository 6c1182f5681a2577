/*
 * Close button of the max-time menu: hides the tooltip and closes the menu through closeAudioMenu.
 */
package com.lorromex.display;

class MaxTimeCloseAction implements ActivationListener {
	final MaxTimeMenuAction owner;

	MaxTimeCloseAction(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public void onActivate(EditButton button) {
		owner.controlFrame.controlOverlay.hideTooltip();
		owner.controlFrame.closeAudioMenu();
	}
}
