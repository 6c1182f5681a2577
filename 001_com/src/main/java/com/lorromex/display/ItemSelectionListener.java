/*
 * Mirrors the service's down item onto the ToolItem pressed flags. On a down-item change, the old
 * item is released and the new one pressed; a null on either side is skipped, and other properties
 * are ignored.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ItemSelectionListener implements PropertyChangeListener {

    final ItemService service;


    ItemSelectionListener(ItemService aService) {
        service = aService;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (ItemService.DOWN_KEY.equals(aEvent.getPropertyName())) {
            ToolItem item = (ToolItem) aEvent.getOldValue();
            if (item != null) {
                item.setPressed(false);
            }
            item = (ToolItem) aEvent.getNewValue();
            if (item != null) {
                item.setPressed(true);
            }
        }
    }

}
