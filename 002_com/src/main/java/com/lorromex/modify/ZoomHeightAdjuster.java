/*
 * Grows or shrinks a zoom rectangle upward by a height step, keeping the full frame's aspect ratio
 * and snapping to the maximum height at full width.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomHeightAdjuster implements RectAdjuster {
    final ZoomInfo info;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    ZoomHeightAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo info) {
        this.container = container;
        this.info = info;
    }

    public Rectangle adjust(int increments, int lastKeyDown, Rectangle hotRect) {
        int newHeight = hotRect.height + lastKeyDown;
        int newWidth = (newHeight * info.fullSize.width) / info.fullSize.height;
        // Integer percentage of the maximum width, so every width from 100% up to just under 101%
        // triggers the snap.
        int newWidthRelative = (newWidth * 100) / info.newSize.width;

        // snap to the maximum size
        if (newWidthRelative == 100) {
            lastKeyDown = info.newSize.height - hotRect.height;
        }

        // Capping the step at y keeps the top edge from going above 0; a negative step shrinks the
        // rectangle and moves its top down.
        lastKeyDown = Math.min(lastKeyDown, hotRect.y);

        // With a 1920x1080 frame and maximum size, y=100 and height 500 with a step of 20 give
        // y=80, height 520 and width 924.
        hotRect.y -= lastKeyDown;
        hotRect.height += lastKeyDown;
        hotRect.width = (hotRect.height * info.fullSize.width) / info.fullSize.height;

        return hotRect;
    }
}
