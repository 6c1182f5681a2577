/*
 * Converts a vertical drag into a width change at the full frame's aspect ratio and shrinks the
 * width by that amount. x moves by half the change, so the horizontal center holds while the top
 * stays fixed.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectLeftHeightAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectLeftHeightAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        dx = dy * zoomInfo.fullSize.width / zoomInfo.fullSize.height;
        // An odd dx is made even so the half applied to x is exact: with 1600x900, a dy of 10
        // gives 17, which becomes 18.
        if (( dx % 2) != 0) {
            dx ++;
        }
        if ((rect.width - dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = rect.width - zoomInfo.newSize.width;
        }
        rect.x = rect.x + (dx / 2);
        rect.width = rect.width - dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        return rect;
    }
}
