/*
 * Groups a zoom container with an adjuster, a cursor, an image and a repaint flag. The cursor
 * starts at the given default, and setRepaintNeeded returns this so calls can be chained.
 */
package com.lorromex.modify;

import java.awt.Cursor;
import java.awt.Image;

class ZoomImageBuilder {
    RectAdjuster rectangleAdjuster;
    Cursor cursor;
    Image image;
    boolean repaintNeeded;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    ZoomImageBuilder(ModSelectedZoomEditor.ZoomPlayImageContainer container, Cursor defaultCursor, RectAdjuster rectAdjuster) {
        this.container = container;
        this.cursor = defaultCursor;
        this.rectangleAdjuster = rectAdjuster;
    }

    public ZoomImageBuilder setRepaintNeeded(boolean repaintNeeded) {
        this.repaintNeeded = repaintNeeded;
        return this;
    }
}
