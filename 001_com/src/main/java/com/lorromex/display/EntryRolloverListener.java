package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * With auto-open on, moving onto a menu entry opens its submenu, and moving onto a plain entry
 * closes the submenu that is open. Entries laid out outside a menu (no menuControl) have no
 * submenus.
 */
class EntryRolloverListener implements PropertyChangeListener {
    final MenuControl menuControl;
    final MenuEntry entry;
    final EditButton button;

    EntryRolloverListener(MenuControl menuControl, MenuEntry entry, EditButton button) {
        this.menuControl = menuControl;
        this.entry = entry;
        this.button = button;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (menuControl == null || !Boolean.TRUE.equals(evt.getNewValue()) || !menuControl.m_autoOpenSubmenus) {
            return;
        }
        if (entry.isSubmenu()) {
            if (entry.getAction() != null && entry.getAction().equals(menuControl.m_submenuIdOpen)) {
                return;
            }
            menuControl.closeSubmenu();
            menuControl.openSubmenuFor(button, entry);
        } else if (menuControl.hasSubmenu()) {
            menuControl.closeSubmenu();
        }
    }
}
