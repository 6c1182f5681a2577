/*
 * Resizes a zoom view rectangle by growing it leftward and recomputing its height from the
 * full-size aspect ratio, after snapping the width to the zoom's new width.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomRectangleAdjuster implements RectAdjuster {
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;
    final ZoomInfo info;

    ZoomRectangleAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo info) {
        this.container = container;
        this.info = info;
    }

    public Rectangle adjust(int dx, int dy, Rectangle viewRect) {
        int width = viewRect.width + dx;
        // Snap to the zoom's width when the new width comes within one percent of it.
        int factor = (width * 100) / info.newSize.width;
        // Because of integer division, a width from 800 to 807 gives a factor of 100 when the new
        // width is 800.
        if(factor == 100) {
            dx = info.newSize.width - viewRect.width;
        }
        // The growth is capped at x, so the left edge never passes 0; with x at 10 and dx at 30,
        // only 10 is added.
        int increment = Math.min(dx, viewRect.x);
        viewRect.x -= increment;
        viewRect.width += increment;
        viewRect.height = (viewRect.width * info.fullSize.height) / info.fullSize.width;
        return viewRect;
    }
}
