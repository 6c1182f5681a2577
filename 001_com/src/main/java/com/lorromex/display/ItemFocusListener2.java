package com.lorromex.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Repaints the component on both focus gain and loss, so anything drawn from focus state stays
 * current.
 */
class ItemFocusListener2 extends FocusAdapter {

    final ItemService.ItemComponent component;


    ItemFocusListener2(ItemService.ItemComponent aComponent) {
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
