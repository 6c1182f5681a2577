/*
 * Moves the top edge by dy with the bottom and left edges fixed, then rescales width to the full
 * frame's aspect ratio.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectTopAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectTopAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        // The new height is turned into a width so it can be compared with the target zoom width.
        if (((rect.height + dy)
                * zoomInfo.fullSize.width
                / zoomInfo.fullSize.height
        ) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dy = zoomInfo.newSize.height - rect.height;
        }
        // dx is reused to hold the clamped dy, so the top edge cannot rise past y zero.
        dx = Math.min(dy, rect.y);
        rect.y = rect.y - dx;
        rect.height = rect.height + dx;
        rect.width = (rect.height * zoomInfo.fullSize.width)
                / zoomInfo.fullSize.height;
        return rect;
    }
}
