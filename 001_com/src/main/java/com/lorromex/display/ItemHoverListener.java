/*
 * Reacts only to changes of the service's hovered item: it clears the hovered flag on the previous
 * item and sets it on the new one, skipping nulls.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ItemHoverListener implements PropertyChangeListener {

    final ItemService service;


    ItemHoverListener(ItemService service) {
        this.service = service;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (!ItemService.HOVERED_KEY.equals(aEvent.getPropertyName())) {
            return;
        }
        ToolItem item;
        item = (ToolItem) aEvent.getOldValue();
        if (item != null) {
            item.setHovered(false);
        }
        item = (ToolItem) aEvent.getNewValue();
        if (item != null) {
            item.setHovered(true);
        } else if (!service.getContainer().getCursor().equals(Cursor.getDefaultCursor())) {
            service.getContainer().setCursor(Cursor.getDefaultCursor());
        }
    }

}
