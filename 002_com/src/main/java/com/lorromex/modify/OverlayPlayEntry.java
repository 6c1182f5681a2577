/*
 * A mutable record tying an overlay to its index and bounds rectangle inside an overlay image
 * container.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class OverlayPlayEntry {
    int index;
    Rectangle bounds;
    Overlay overlay;
    final OverlayEditorImageContainer container;

    OverlayPlayEntry(OverlayEditorImageContainer container, int i, Rectangle r, Overlay o) {
        this.container = container;
        this.index = i;
        this.bounds = r;
        this.overlay = o;
    }
}
