/*
 * When a submenu opens, stores it as the owner's current menu and attaches the owner's menu
 * listener, then forwards the event to the wrapped listener if there is one.
 */
package com.lorromex.music;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class MenuChangeListener implements SubmenuListener {
	final MusicMenu owner;
	final SubmenuListener delegate;

	MenuChangeListener(MusicMenu owner, SubmenuListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void onSubmenuOpened(MenuControl menu, MenuControl submenu) {
		this.owner.menu = submenu;
		this.owner.addMenuListener();
		if (this.delegate != null) {
			this.delegate.onSubmenuOpened(menu, submenu);
		}
	}
}
