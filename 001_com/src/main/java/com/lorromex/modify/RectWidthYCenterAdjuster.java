/*
 * Shrinks the width by dx with the left edge fixed and recomputes height from the full frame's
 * aspect ratio. y then shifts by half the height change to keep the vertical center.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectWidthYCenterAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectWidthYCenterAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        if ((rect.width - dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = rect.width - zoomInfo.newSize.width;
        }
        int oldHeight = rect.height;
        rect.width = rect.width - dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        // At 1600x900, width 800 to 784 drops height from 450 to 441, so y moves down 4; integer
        // division truncates the half.
        rect.y = rect.y - ((rect.height - oldHeight) / 2);
        return rect;
    }
}
