/*
 * Moves the left edge by dx while the right edge and top stay fixed, then recomputes height so the
 * rectangle keeps the full frame's aspect ratio.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectLeftAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectLeftAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        if ((rect.width + dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = zoomInfo.newSize.width - rect.width;
        }
        // Clamp so the left edge cannot pass x zero: with x at 30, a dx of 50 grows the width by
        // only 30.
        dx = Math.min(dx, rect.x);
        rect.x = rect.x - dx;
        rect.width = rect.width + dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        return rect;
    }
}
