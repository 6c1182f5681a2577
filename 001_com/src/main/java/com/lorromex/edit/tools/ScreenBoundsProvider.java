/*
 * Supplies bounds from the main window's screen, with unlimited width and, while the overlay
 * container is showing, a height that ends 50 pixels above the container's bottom edge.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.display.BoundsProvider;

import java.awt.Rectangle;

class ScreenBoundsProvider implements BoundsProvider {
    final OverlayBase overlayBase;
    
    ScreenBoundsProvider(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public Rectangle getBounds() {
        Rectangle bounds = AppContext.getMainWindow().getGraphicsConfiguration().getBounds();
        bounds.width = Integer.MAX_VALUE;
        if (overlayBase.overlayContainer.isShowing()) {
            // Example: screen y 0, container at screen y 600 and 300 high gives a height of 850.
            bounds.height = (overlayBase.overlayContainer.getLocationOnScreen().y - bounds.y) + overlayBase.overlayContainer.getHeight() - 50;
        }
        return bounds;
    }
}
