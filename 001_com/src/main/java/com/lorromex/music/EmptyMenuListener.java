/*
 * A visitor whose visitEntry has an empty body, so visiting any menu entry through it changes
 * nothing.
 */
package com.lorromex.music;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryVisitor;

class EmptyMenuListener implements MenuEntryVisitor {
	final MusicMenu owner;

	EmptyMenuListener(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void visitEntry(MenuControl menu, MenuEntry entry) {}
}
