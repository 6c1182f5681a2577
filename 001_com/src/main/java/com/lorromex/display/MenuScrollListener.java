/*
 * Closes the menu's open submenu on every adjustment value change, such as scrolling. A null menu
 * makes it do nothing.
 */
package com.lorromex.display;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class MenuScrollListener implements AdjustmentListener {

    final MenuControl menu;


    MenuScrollListener(MenuControl aMenu) {
        menu = aMenu;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent aEvent) {
        if (menu != null) {
            menu.closeSubmenu();
        }
    }

}
