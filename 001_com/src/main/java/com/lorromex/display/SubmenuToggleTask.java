package com.lorromex.display;

/**
 * Closes the open submenu, or hides the menu when no submenu is open.
 */
class SubmenuToggleTask implements Runnable {
    SubmenuToggleTask(MenuKeyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // One run closes one level: an open submenu first, and the whole menu only when no submenu
        // is open.
        if (owner.menuControl.m_submenuControl != null) {
            // Close the open submenu
            owner.menuControl.closeSubmenu();
        }
        else {
            owner.menuControl.hideMenu();
        }
    }

    MenuKeyAdapter owner;
}
