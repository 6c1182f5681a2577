/*
 * Layout manager that hands all geometry to an ItemService. The container's preferred and minimum
 * sizes are both the size of the service's bounds. Each ItemComponent child is placed at its
 * item's bounds. The add and remove hooks do nothing, because children are found by scanning the
 * container on every layout.
 */
package com.lorromex.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Objects;

class ItemLayout implements LayoutManager {

    ItemService service;


    /**
     * A null service fails here at construction instead of at the first layout pass.
     */
    public ItemLayout(ItemService service) {
        super();
        Objects.requireNonNull(service);
        this.service = service;
    }


    // For the LayoutManager interface

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * @return The size of the service's bounds
     */
    @Override
    public Dimension preferredLayoutSize(Container container) {
        return service.getBounds().getSize();
    }

    /**
     * @return The size of the service's bounds
     */
    @Override
    public Dimension minimumLayoutSize(Container container) {
        return service.getBounds().getSize();
    }

    /**
     * Layout all control items in the service
     */
    @Override
    public void layoutContainer(Container container) {
        layoutItems(container, true);
    }

    /**
     * With revalidate true, the service recomputes the item bounds before they are copied. With
     * false, the existing bounds are only applied to the components. Children that are not
     * ItemComponent keep whatever bounds they already had.
     */
    protected void layoutItems(Container container, boolean revalidate) {
        if (revalidate) {
            service.layoutItems();
        }
        for (Component component : container.getComponents()) {
            if (component instanceof ItemService.ItemComponent) {
                ItemService.ItemComponent instance = (ItemService.ItemComponent) component;
                instance.setBounds(instance.getItem().getBounds4());
            }
        }
    }

}
