package com.lorromex.tray.components;

class TrayPopupMenuDismissRunnable implements Runnable{

    final TrayPopupMenu menu;

    TrayPopupMenuDismissRunnable (final TrayPopupMenu constructedMenu) {
        menu = constructedMenu;
    }

    @Override
    public void run() {
        // Leaves the menu open while its parent window reports being a child of it.
        if (!menu.getParentWindow().isChildOf(menu)) {
            menu.hide();
        }
    }
}
