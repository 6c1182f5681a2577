/*
 * Shrinks or grows a zoom rectangle horizontally around its center, converting a height step into
 * an even width step, snapping to the maximum width and recomputing the height from the full
 * frame's aspect ratio.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomWidthAdjuster implements RectAdjuster {
    final ZoomInfo info;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    ZoomWidthAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo info) {
        this.container = container;
        this.info = info;
    }

    public Rectangle adjust(int increments, int lastKeyDown, Rectangle r) {
        // An even delta lets x move by exactly half of it; in 1920x1080 a step of 1 gives 1, which
        // is bumped to 2, so x increases by 1 and the width drops by 2.
        int delta = (lastKeyDown * info.fullSize.width) / info.fullSize.height;

        if (delta % 2 != 0) {
            delta++;
        }

        int percentageOfMaximum = ((r.width - delta) * 100) / info.newSize.width;

        // snap to the maximum size
        if (percentageOfMaximum == 100) {
            // At 100% the delta is chosen so the width lands exactly on the maximum width.
            delta = r.width - info.newSize.width;
        }

        // A positive step shrinks the rectangle and a negative one grows it, keeping the center
        // fixed; for example, x=0 and width 960 with a step of 9 give x=8, width 944 and height
        // 531.
        r.x += delta / 2;
        r.width -= delta;
        r.height = (r.width * info.fullSize.height) / info.fullSize.width;

        return r;
    }
}
