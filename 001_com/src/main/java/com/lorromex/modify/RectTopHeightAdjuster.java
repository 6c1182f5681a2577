/*
 * Moves the top edge by dy, clamped at y zero, and rescales width to the full frame's aspect
 * ratio. x then shifts by the width change, so the right edge stays fixed.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectTopHeightAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectTopHeightAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        // The new height, expressed as a width, as a percentage of the target zoom width.
        int zoomPercent = ((rect.height + dy)
                * zoomInfo.fullSize.width
                / zoomInfo.fullSize.height
        ) * 100 / zoomInfo.newSize.width;
        if ( zoomPercent == 100) {
            // Snap to the exact zoom size when within one percent of it
            dy = zoomInfo.newSize.height - rect.height;
        }
        int oldWidth = rect.width;
        int d = Math.min(dy, rect.y);
        rect.y = rect.y - d;
        rect.height = rect.height + d;
        rect.width = (rect.height * zoomInfo.fullSize.width)
                / zoomInfo.fullSize.height;
        // For example, a width growing from 400 to 416 moves x left by 16.
        rect.x = rect.x + (oldWidth - rect.width);
        return rect;
    }
}
