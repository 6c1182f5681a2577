/*
 * Resizes a zoom rectangle while its left handle is dragged. The right edge stays fixed, the
 * height follows the full-size aspect ratio, and the box stays centred vertically.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomLeftHandleAdjuster implements RectAdjuster {
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;
    final ZoomInfo zoomInfo;

    ZoomLeftHandleAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoomInfo) {
        this.container = container;
        this.zoomInfo = zoomInfo;
    }

    public Rectangle adjust(int dx, int dy, Rectangle rectangle) {
        // The width snaps exactly to the zoomed width once the integer percentage reaches 100. For
        // example, with a new width of 1000, a current width of 990 and dx 15, the sum is 1005 and
        // 1005*100/1000 = 100, so dx becomes 10.
        if (((rectangle.width + dx) * 100) / this.zoomInfo.newSize.width == 100) {
            dx = this.zoomInfo.newSize.width - rectangle.width;
        }
        int oldHeight = rectangle.height;
        // A positive dx moves the left edge leftwards, so the box grows.
        rectangle.x -= dx;
        rectangle.width += dx;
        // For a full size of 1920x1080 and a width of 960, the height becomes 540.
        rectangle.height = (this.zoomInfo.fullSize.height * rectangle.width) / this.zoomInfo.fullSize.width;
        // This shifts y by half the height change, rounded toward zero by integer division, to
        // keep the centre in place.
        rectangle.y -= (rectangle.height - oldHeight) / 2;
        return rectangle;
    }
}
