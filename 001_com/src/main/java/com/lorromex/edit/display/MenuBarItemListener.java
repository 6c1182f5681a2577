package com.lorromex.edit.display;

import com.lorromex.display.MenuEntry;

public interface MenuBarItemListener extends MenuBarListener {
    /* Listener interface for menu selections */

    // Notification of menu item click
    boolean onItemClicked(MenuBarControl source, MenuEntry menuEntry);
}
