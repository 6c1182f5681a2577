/*
 * Header close button of the computer-audio menu; activating it closes the submenu of the owning
 * menu control.
 */
package com.lorromex.display;

class MenuCloseAction implements ActivationListener {
	final ComputerAudioMenu menu;

	MenuCloseAction(ComputerAudioMenu computerAudioMenu) {
		menu = computerAudioMenu;
	}

	@Override
	public void onActivate(EditButton button) {
		menu.menuControl.closeSubmenu();
	}
}
