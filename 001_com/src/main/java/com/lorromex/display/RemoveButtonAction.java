/*
 * On activation, adds its entry back to the menu's mutable entry source, removes the entry's
 * button and panel from the menu, and lays the menu out again in its window. Nothing happens when
 * no MenuControl was given.
 */
package com.lorromex.display;

import java.awt.Component;

import javax.swing.JPanel;

final class RemoveButtonAction implements ActivationListener {

    final MenuControl menuControl;
    final MenuEntrySource listener;
    final MenuEntry item;
    final EditButton button;
    final JPanel panel;

    RemoveButtonAction(MenuControl menuControl, MenuEntrySource source, MenuEntry entry, EditButton button,
            JPanel panel) {
        this.menuControl = menuControl;
        listener = source;
        item = entry;
        this.button = button;
        this.panel = panel;
    }

    @Override
    public void onActivate(@SuppressWarnings("unused") EditButton b) {
        if (this.menuControl != null) {
            ((MutableMenuEntrySource)listener).addEntry(item);
            // The button may be null and is then skipped, but the panel is always removed.
            if(button!=null) {
                this.menuControl.remove(button);
            }
            this.menuControl.remove(panel);
            this.menuControl.revalidate();
            // After revalidate, the menu is set again as the window body so that the window takes
            // up its changed contents.
            this.menuControl.m_menuWindow.setBody((Component) this.menuControl);
        }
    }
}
