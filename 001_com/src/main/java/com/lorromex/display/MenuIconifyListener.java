package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Hides the menu when the window is iconified
final class MenuIconifyListener extends WindowAdapter {
    MenuIconifyListener(MenuControl control) {
        super();
        this.control = control;
    }

    /**
     * Any iconify of the watched window hides the menu.
     */
    public void windowIconified(WindowEvent e) {
        control.hideMenu();
    }

    MenuControl control;
}
