/*
 * On any property change, and only while auto-open is enabled, switches the menu's open submenu to
 * this entry. A submenu open for a different action is closed, and a submenu entry then opens its
 * own.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class SubmenuOpenListener implements PropertyChangeListener {

    final MenuControl menu;
    final MenuEntry item;
    final EditButton button;


    SubmenuOpenListener(MenuControl aMenu, MenuEntry aItem, EditButton aButton) {
        menu = aMenu;
        item = aItem;
        button = aButton;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (menu == null || !menu.m_autoOpenSubmenus) {
            return;
        }
        // Matching is by the entry's action, so a repeated event for the submenu already open
        // leaves it alone.
        if (menu.m_submenuIdOpen == null || !menu.m_submenuIdOpen.equals(item.getAction())) {
            menu.closeSubmenu();
            if (item.isSubmenu()) {
                // open the submenu later on the event thread
                SwingUtilities.invokeLater(new SubmenuOpenTask(this));
            }
        }
    }

}
