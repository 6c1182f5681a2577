package com.lorromex.edit.display;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Toggles the menu when the edit button is enabled and rolled over while no menu is open
 */
class EditButtonStateListener implements PropertyChangeListener {
    final MenuBarControl menuBarControl;

    EditButtonStateListener(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The menu is toggled only when the button is enabled, rolled over and no menu is open, so
        // a rollover while a menu is showing does nothing.
        if (menuBarControl.m_editButton.isEnabled() && menuBarControl.m_editButton.isRollover()
                && menuBarControl.m_menuControl == null) {
            // The toggle is deferred to the event queue so it runs after this property change has
            // been dispatched.
            EventQueue.invokeLater(new EditButtonStateTask(this));
        }
    }
}
