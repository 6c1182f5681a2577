/*
 * Relays each visited menu entry, with its control, to the click listener held in the owning
 * MenuControl's m_clicklistener field.
 */
package com.lorromex.display;

class ClickForwarder implements MenuEntryVisitor {
    final MenuControl menuControl;

    ClickForwarder(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

    @Override
	public void visitEntry(MenuControl control, MenuEntry entry) {
        this.menuControl.m_clicklistener.visitEntry(control, entry);
    }
}
