package com.lorromex.tray.components;

class TrayPopupMenuDismissRunnable implements Runnable{

    final TrayPopupMenu menu;

    TrayPopupMenuDismissRunnable (final TrayPopupMenu constructedMenu) {
        menu = constructedMenu;
    }

    @Override
    public void run() {
        // Leaves the menu open while the tooltip being shown is one of the menu's own.
        if (!menu.getTrayDisplayState().isShowingFor(menu)) {
            menu.hide();
        }
    }
}
