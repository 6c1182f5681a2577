/*
 * When a submenu opens, stores it as the current menu and applies the window setup and listeners
 * to it again.
 */
package com.lorromex.display;

class MaxTimeMenuListener implements SubmenuListener {
	final MaxTimeMenuAction owner;

	MaxTimeMenuListener(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public void onSubmenuOpened(MenuControl parent, MenuControl submenu) {
		owner.controlFrame.computerAudioMenu = submenu;
		owner.attachMenuListeners();
	}
}
