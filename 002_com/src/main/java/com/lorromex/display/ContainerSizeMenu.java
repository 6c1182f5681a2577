/*
 * Offers a popup list of container sizes and resizes the player to the picked one. On opening,
 * each option becomes a menu item, and the entry whose size equals the container's current size is
 * marked selected. On a pick, the chosen size becomes the image area and the controls strip height
 * is added for the container. The controls and image components are then sized to split that
 * space, laid out, painted at once, and the backend gets a "SizeSelect" event.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContainerSizeMenu extends AbstractOverlayTool {
    final PlayerControls owner;
    final List options;
    final Map sizes;
    final ButtonItem listener;

    ContainerSizeMenu(final PlayerControls owner, final ButtonItem target, final List options, final Map sizes, final ButtonItem listener) {
        super(owner.controller, target);
        this.owner = owner;
        this.options = options;
        this.sizes = sizes;
        this.listener = listener;
    }

    @Override
    protected void initOverlay(final OverlayPopupMenu menu) {
        for (final String option : (List<String>) this.options) {
            menu.addItem(option, null);
        }
        final Dimension currentSize = this.owner.container.getSize();
        // Every entry whose Dimension equals the current size gets selectItem, so two names
        // sharing one size both get the call.
        for (final Map.Entry item : (Set<Map.Entry>) this.sizes.entrySet()) {
            if (((Dimension) item.getValue()).equals(currentSize)) {
                menu.selectItem((String) item.getKey());
            }
        }
    }

    @Override
    protected void handleOverlayEvent(final OverlayPopupMenu menu, final String option, final Object value) {
        // Copying the map's Dimension keeps the added controls height out of the stored size, so
        // picking the same option again gives the same result.
        final Dimension newContainerSize = new Dimension((Dimension) this.sizes.get(option));
        newContainerSize.height += this.owner.layout.getSize().height;
        this.owner.container.setSize(newContainerSize);
        this.owner.container.setPreferredSize(newContainerSize);
        Log.debug((Object)("Resized container: " + this.owner.container));
        // A 640x360 option with a 40 px controls strip gives a 640x400 container, a 640x40 strip
        // and a 640x360 image; max keeps the strip width at least 1.
        final Dimension controlsSize = new Dimension(Math.max(1, this.owner.container.getWidth()), this.owner.layout.getSize().height);
        Log.debug((Object)("Player controls size: " + controlsSize));
        this.owner.controller.getComponent().setSize(controlsSize);
        this.owner.controller.getComponent().setPreferredSize(controlsSize);
        final Dimension imageSize = new Dimension(newContainerSize.width, newContainerSize.height - controlsSize.height);
        this.owner.image.setSize(imageSize);
        this.owner.image.setPreferredSize(imageSize);
        Log.debug((Object)("Player image size: " + imageSize));
        this.owner.layoutContainer();
        this.owner.layoutImage();
        this.owner.controller.getComponent().paint(this.owner.controller.getComponent().getGraphics());
        this.owner.backend.notifyEvent("SizeSelect", this.listener);
    }
}
