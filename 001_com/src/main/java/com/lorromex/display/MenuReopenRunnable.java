/*
 * Close task registered in the owner's closeTasks. Running it calls the opener's closeMenu, which
 * also untoggles the button.
 */
package com.lorromex.display;

class MenuReopenRunnable implements Runnable {
    final NarrationMenuOpener owner;

    MenuReopenRunnable(final NarrationMenuOpener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.closeMenu();
    }
}
