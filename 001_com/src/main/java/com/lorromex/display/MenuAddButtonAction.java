/*
 * On activation, clears every entry from the menu's entry source and hides the menu; nothing
 * happens when no MenuControl was given.
 */
package com.lorromex.display;

final class MenuAddButtonAction implements ActivationListener {
    final MenuControl menuControl;
    final MenuEntrySource listener;

    MenuAddButtonAction(MenuControl menuControl, MenuEntrySource source) {
        this.menuControl = menuControl;
        listener = source;
    }

    @Override
    public void onActivate(@SuppressWarnings("unused") EditButton b) {
        if (this.menuControl != null) {
            ((MutableMenuEntrySource)listener).clearEntries();
            this.menuControl.hideMenu();
        }
    }
}
