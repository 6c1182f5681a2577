package com.lorromex.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the items out again when the service's container is resized or shown.
 */
class ServiceComponentAdapter extends ComponentAdapter {

    final ItemService service;

    ServiceComponentAdapter(ItemService service) {
        this.service = service;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        relayout();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        relayout();
    }

    private void relayout() {
        if (service.getContainer() != null && service.getContainer().getLayout() instanceof ItemLayout) {
            service.relayoutItems2();
        }
    }
}
