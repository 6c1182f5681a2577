package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * When the service gets a new container, moves the service's resize listener from the old
 * container to the new one and gives the new one an ItemLayout, so its items get laid out.
 */
class ServiceLayoutListener implements PropertyChangeListener {

    final ItemService service;

    ServiceLayoutListener(ItemService service) {
        this.service = service;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (!ItemService.CONTAINER_KEY.equals(event.getPropertyName())) {
            return;
        }
        JComponent oldContainer = (JComponent) event.getOldValue();
        if (oldContainer != null) {
            oldContainer.removeComponentListener(service.componentListener);
        }
        JComponent container = (JComponent) event.getNewValue();
        if (container != null) {
            if (!(container.getLayout() instanceof ItemLayout)) {
                container.setLayout(new ItemLayout(service));
            }
            container.addComponentListener(service.componentListener);
            container.revalidate();
        }
    }
}
