/*
 * When the menu bar control gains focus, applies the accessible name from its entry source to the
 * edit button. This happens only when the source is a MenuEntryList; other sources leave the name
 * unchanged.
 */
package com.lorromex.edit.display;

import com.lorromex.display.MenuEntryList;
import com.lorromex.display.MenuEntrySource;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class MenuBarFocusListener extends FocusAdapter {
    final MenuBarControl menuBarControl;

    MenuBarFocusListener(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public void focusGained(FocusEvent event) {
        MenuEntrySource entrySource = menuBarControl.getEntryProvider();
        if (entrySource instanceof MenuEntryList) {
            ((MenuEntryList) entrySource).applyAccessibleName(menuBarControl.m_editButton, menuBarControl.m_edp);
        }
    }
}
