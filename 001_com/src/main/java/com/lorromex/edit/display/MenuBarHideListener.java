/*
 * Reacts to a menu hiding by logging it. Only when it is the menu bar's current menu does it also
 * record the hide time, clear the current menu and tell the listener.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Logger3;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

import java.awt.EventQueue;

class MenuBarHideListener implements MenuControlListener {
    final MenuBarControl menuBarControl;

    MenuBarHideListener(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
    }

    @Override
    public void onControl(MenuControl menuControl) {
        Logger3.debug((Object) ("Hiding: " + menuControl));
        if (menuControl == menuBarControl.m_menuControl) {
            menuBarControl.m_lastHideTime = System.currentTimeMillis();
            menuBarControl.m_menuControl = null;
            menuBarControl.m_listener.onMenuHidden(menuBarControl);
            // When toggle-on-open is set, untoggling the edit button is deferred to a later
            // event-thread pass.
            if (menuBarControl.m_setToggleOnOpen)
                EventQueue.invokeLater(new MenuBarHideTask(this));
        }
    }
}
