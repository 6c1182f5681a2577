/*
 * Resizes a zoom rectangle by dx in place, keeping the full size's aspect ratio and even size
 * changes and staying centered on the old rectangle.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomScaleControlsAdjuster
implements RectAdjuster {
    final ZoomInfo zoomInfo;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    ZoomScaleControlsAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo z) {
        this.container = container;
        this.zoomInfo = z;
    }

    public Rectangle adjust(int dx, int dy, Rectangle r) {
        int newheight;
        // dx is made even, e.g. 3 becomes 4, then grown in steps of 2 until the resulting height
        // change is even, so halving both changes for centering is exact.
        if (dx % 2 != 0) {
            dx += dx > 0 ? 1 : -1;
        }
        while ((r.height - (newheight = (r.width - dx) * this.zoomInfo.fullSize.height / this.zoomInfo.fullSize.width)) % 2 != 0) {
            dx += dx > 0 ? 2 : -2;
        }
        // A width at or under 1% above newSize width snaps exactly to it, because the integer
        // percentage is 100 there.
        if ((r.width - dx) * 100 / this.zoomInfo.newSize.width == 100) {
            dx = r.width - this.zoomInfo.newSize.width;
        }
        newheight = r.height;
        r.width -= dx;
        r.height = r.width * this.zoomInfo.fullSize.height / this.zoomInfo.fullSize.width;
        // The rectangle moves up by half the height change and right by half dx, so its center
        // stays in place.
        r.y -= (r.height - newheight) / 2;
        r.x += dx / 2;
        return r;
    }
}
