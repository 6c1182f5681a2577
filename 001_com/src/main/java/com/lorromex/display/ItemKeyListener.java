/*
 * Forwards an item component's key events to its ToolItem, and asks the service to repaint the
 * container when the item consumed the event and a service is present.
 */
package com.lorromex.display;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ItemKeyListener extends KeyAdapter {

    final ItemService.ItemComponent component;


    ItemKeyListener(ItemService.ItemComponent aComponent) {
        component = aComponent;
    }

    @Override
    public void keyPressed(KeyEvent aEvent) {
        component.item.dispatchKey(aEvent);
        if (aEvent.isConsumed() && component.service != null) {
            component.service.repaintContainer();
        }
    }

    /**
     * Released and typed events take the same path as pressed ones, so dispatchKey sees all three
     * kinds and tells them apart by the event itself.
     */
    @Override
    public void keyReleased(KeyEvent aEvent) {
        keyPressed(aEvent);
    }

    @Override
    public void keyTyped(KeyEvent aEvent) {
        keyPressed(aEvent);
    }

}
