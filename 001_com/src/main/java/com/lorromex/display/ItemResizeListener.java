/*
 * Recomputes an item component's focusability on each resize. Moves, shows and hides are ignored.
 */
package com.lorromex.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ItemResizeListener extends ComponentAdapter {

    final ItemService.ItemComponent component;


    ItemResizeListener(ItemService.ItemComponent aComponent) {
        component = aComponent;
    }

    @Override
    public void componentResized(ComponentEvent aEvent) {
        component.updateFocusable();
    }

}
