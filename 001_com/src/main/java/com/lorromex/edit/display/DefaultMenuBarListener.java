/*
 * Supplies a menu bar listener that lets the menu open, enables and allows every item, and offers
 * no custom component. It does nothing on button clicks or when the menu hides.
 */
package com.lorromex.edit.display;

import com.lorromex.display.EditButton;
import com.lorromex.display.MenuEntry;

import javax.swing.JComponent;

/**
 * Listener that allows everything and ignores notifications
 */
public class DefaultMenuBarListener implements MenuBarItemListener {

    @Override
    public void onEditButtonClicked(EditButton button) {
    }

    @Override
    public boolean canOpen(MenuBarControl source) {
        return true;
    }

    @Override
    public boolean isItemEnabled(String action) {
        return true;
    }

    @Override
    public JComponent getCustomComponent() {
        return null;
    }

    @Override
    public boolean canSelectItem(MenuBarControl source, String action) {
        return true;
    }

    @Override
    public boolean onItemClicked(MenuBarControl source, MenuEntry menuEntry) {
        // A click reports the same answer as canSelectItem, which here is true. Callers that hide
        // the menu on true therefore hide it after every click.
        return canSelectItem(source, menuEntry.getAction());
    }

    @Override
    public void onMenuHidden(MenuBarControl source) {
    }
}
