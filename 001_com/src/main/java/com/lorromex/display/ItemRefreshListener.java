/*
 * Repaints the service's container whenever the down item or the hovered item changes, and ignores
 * every other property, so pressed and hover drawing stays current.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ItemRefreshListener implements PropertyChangeListener {

    final ItemService service;


    ItemRefreshListener(ItemService aService) {
        service = aService;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (ItemService.DOWN_KEY.equals(aEvent.getPropertyName()) || ItemService.HOVERED_KEY.equals(aEvent.getPropertyName())) {
            service.repaintContainer();
        }
    }

}
