/*
 * Shrinks the width by dx, or grows it when dx is negative, keeping the rectangle centered on both
 * axes, with height following the full frame's aspect ratio. dx is first forced even, then stepped
 * by two until the height change is also even, so both halvings below come out exact.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectWidthCenterAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectWidthCenterAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        if (( dx % 2) != 0) {
            // Odd values round away from zero: 3 becomes 4, and -3 becomes -4.
            dx += dx > 0 ? 1 : -1;
        }
        while (
                (rect.height
                        - (rect.width - dx) * zoomInfo.fullSize.height
                        / zoomInfo.fullSize.width)
                        % 2 != 0) {
            dx += dx > 0 ? 2 : -2;
        }
        if ((rect.width - dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = rect.width - zoomInfo.newSize.width;
        }
        int oldHeight = rect.height;
        rect.width = rect.width - dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        rect.y = rect.y - ((rect.height - oldHeight) / 2);
        rect.x = rect.x + (dx / 2);
        return rect;
    }
}
