package com.lorromex.display;

class MaxTimeMenuListener implements SubmenuListener {
	final MaxTimeMenuAction owner;

	MaxTimeMenuListener(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public void onSubmenuOpened(MenuControl menucontrol, MenuControl menucontrol1) {
		// A reopened submenu replaces the stored one. Listeners and highlight are then reattached.
		owner.controlFrame.computerAudioMenu = menucontrol1;
		owner.attachMenuListeners();
	}
}
