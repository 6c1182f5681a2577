/*
 * Mutable record tying an overlay to its index and bounds rectangle within one overlay play
 * container. Only the container reference is final; the other fields can be reassigned.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class OverlayState {
    final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;

    int overlayIndex;

    Rectangle bounds;

    Overlay overlay;

    OverlayState(ModSelectedOverlayImgEditor.OverlayPlayImageContainer container, int overlayIndex, Rectangle bounds, Overlay overlay) {
        this.container = container;
        this.overlayIndex = overlayIndex;
        this.bounds = bounds;
        this.overlay = overlay;
    }
}
