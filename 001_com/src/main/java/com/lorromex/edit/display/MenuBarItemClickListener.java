/*
 * Filters and handles menu entries for a menu bar. An entry is enabled when the listener enables
 * its action, and a click hides the menu when the listener approves it.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Logger3;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryFilter;

class MenuBarItemClickListener implements MenuEntryFilter {
    final MenuBarControl menuBarControl;

    MenuBarItemClickListener(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public boolean accepts(MenuEntry entry) {
        return menuBarControl.m_listener.isItemEnabled(entry.getAction());
    }

    @Override
    public void visitEntry(MenuControl menuControl, MenuEntry entry) {
        Logger3.debug((Object) ("Clicked: " + entry.getAction()));
        // A MenuBarItemListener receives the whole entry through onItemClicked. A plain
        // MenuBarListener is asked only about the action string, via canSelectItem.
        if (menuBarControl.m_listener instanceof MenuBarItemListener) {
            MenuBarItemListener itemListener = (MenuBarItemListener) menuBarControl.m_listener;
            if (itemListener.onItemClicked(menuBarControl, entry))
                menuBarControl.hideMenu();
        } else if (menuBarControl.m_listener.canSelectItem(menuBarControl, entry.getAction()))
            menuBarControl.hideMenu();
    }
}
