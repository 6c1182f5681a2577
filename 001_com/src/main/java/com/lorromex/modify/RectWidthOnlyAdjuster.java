/*
 * Shrinks the width by dx with the top-left corner fixed, and recomputes height from the full
 * frame's aspect ratio.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectWidthOnlyAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectWidthOnlyAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        if ((rect.width - dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = rect.width - zoomInfo.newSize.width;
        }
        // With 1600x900, a dx of 16 takes width 800 to 784 and height 450 to 441.
        rect.width = rect.width - dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        return rect;
    }
}
