/*
 * When a submenu opens, moves the menu bar's window listener from the old menu's window to the new
 * one. It then makes the new control current and reconfigures the menu.
 */
package com.lorromex.edit.display;

import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class MenuBarMenuChangeListener implements SubmenuListener {
    final MenuBarControl menuBarControl;

    MenuBarMenuChangeListener(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public void onSubmenuOpened(MenuControl oldControl, MenuControl newControl) {
        // The old window is looked up before the current menu is replaced, because afterwards only
        // the new control can be reached.
        FloatingWindow oldWindow = menuBarControl.m_menuControl == null ? null
                : menuBarControl.m_menuControl.getMenuWindow();
        if (oldWindow != null) {
            oldWindow.removeWindowListener(menuBarControl.m_windowListener);
        }

        // The listener was detached from the old window first, so only the new menu's window
        // reports window events to the bar.
        menuBarControl.m_menuControl = newControl;
        menuBarControl.m_menuControl.getMenuWindow().addWindowListener(menuBarControl.m_windowListener);

        menuBarControl.configureMenu();
    }
}
