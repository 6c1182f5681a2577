/*
 * Moves the left edge by dx with the right edge fixed and rescales height to the full frame's
 * aspect ratio. y then shifts by half the height change, so the vertical center stays put.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class RectLeftCenteredAdjuster implements RectangleAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    RectLeftCenteredAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public Rectangle adjustRect(int dx, int dy, Rectangle rect) {
        if ((rect.width + dx) * 100 / zoomInfo.newSize.width == 100) {
            // Snap to the exact zoom size when within one percent of it
            dx = zoomInfo.newSize.width - rect.width;
        }
        int oldHeight = rect.height;
        rect.x = rect.x - dx;
        rect.width = rect.width + dx;
        rect.height = (rect.width * zoomInfo.fullSize.height)
                / zoomInfo.fullSize.width;
        // With a 1600x900 frame, width 400 to 480 lifts height from 225 to 270 and moves y up 22,
        // because integer halving drops the odd pixel.
        rect.y = rect.y - ((rect.height - oldHeight) / 2);
        return rect;
    }
}
