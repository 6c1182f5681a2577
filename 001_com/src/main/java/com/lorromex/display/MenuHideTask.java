package com.lorromex.display;

// Hides the menu when run.
final class MenuHideTask implements Runnable {
    MenuHideTask(MenuControl control) {
        this.control = control;
    }

    public void run() {
        control.hideMenu();
    }

    MenuControl control;
}
