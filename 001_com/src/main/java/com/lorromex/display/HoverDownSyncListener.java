/*
 * Keeps the service's hovered and down items consistent. When the down item changes, hover moves
 * to it; when hover moves to another item, the down item is cleared.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HoverDownSyncListener implements PropertyChangeListener {

    final ItemService service;


    HoverDownSyncListener(ItemService service) {
        this.service = service;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        // There is nothing to sync when both already refer to the same item, and that includes
        // both being null.
        if (service.getHoveredItem() == service.getDownItem()) {
            return;
        }
        if (ItemService.DOWN_KEY.equals(aEvent.getPropertyName())) {
            service.setHoveredItem(service.getDownItem());
        } else if (ItemService.HOVERED_KEY.equals(aEvent.getPropertyName())) {
            service.setDownItem(null);
        }
    }

}
