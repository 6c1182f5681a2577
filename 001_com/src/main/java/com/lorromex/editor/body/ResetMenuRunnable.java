/*
 * Runs on the event queue after a menu click. It marks the add-edit menu closed, hides it, and
 * clears the active submenu.
 */
package com.lorromex.editor.body;

class ResetMenuRunnable implements Runnable {
    final MenuClickTimestampListener owner;

    ResetMenuRunnable(final MenuClickTimestampListener menuClickTimestampListener) {
        this.owner = menuClickTimestampListener;
    }
    
    @Override
    public void run() {
        this.owner.owner.body.addEditMenuOpen = false;
        this.owner.owner.body.hideAddEditMenu();
        this.owner.owner.body.activeSubmenu = null;
    }
}
