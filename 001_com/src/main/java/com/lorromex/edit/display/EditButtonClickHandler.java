package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Notifies the edit button click listener if there is one, otherwise toggles the menu.
 */
class EditButtonClickHandler implements ActivationListener {
    /**
     * A set click listener fully replaces toggling.
     */
    final MenuBarControl menuBarControl;

    EditButtonClickHandler(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public void onActivate(EditButton button) {
        if (menuBarControl.m_editButtonClickListener != null) {
            // The listener receives m_editButton, not the button passed to onActivate.
            menuBarControl.m_editButtonClickListener.onActivate(menuBarControl.m_editButton);
        } else {
            menuBarControl.toggleMenu();
        }
    }
}
