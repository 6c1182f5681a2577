/*
 * Repaints an item component each time it gains or loses keyboard focus, so drawing that depends
 * on focus is refreshed in both directions.
 */
package com.lorromex.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ItemFocusRepaintListener extends FocusAdapter {

    final ItemService.ItemComponent component;


    ItemFocusRepaintListener(ItemService.ItemComponent aComponent) {
        component = aComponent;
    }

    @Override
    public void focusGained(FocusEvent aEvent) {
        component.repaint();
    }

    @Override
    public void focusLost(FocusEvent aEvent) {
        component.repaint();
    }

}
