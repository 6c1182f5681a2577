/*
 * Turns a vertical drag into a width change at the full frame's aspect ratio; dragging down makes
 * dx negative, so the rectangle grows. x moves by half the change to keep the horizontal center,
 * and y moves by the whole height change so the bottom edge stays fixed.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectLeftWidthAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectLeftWidthAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        dx = -dy * zoomInfo.fullSize.width / zoomInfo.fullSize.height;
        // Make dx even so dx / 2 splits it exactly; -17 becomes -16.
        if (( dx % 2) != 0) {
            dx ++;
        }
        if ((rect.width - dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = rect.width - zoomInfo.newSize.width;
        }
        rect.x = rect.x + (dx / 2);
        rect.width = rect.width - dx;
        int oldHeight = rect.height;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        rect.y = rect.y - (rect.height - oldHeight);
        return rect;
    }
}
