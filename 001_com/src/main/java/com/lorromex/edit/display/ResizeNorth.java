/*
 * Moves the top edge with the bottom fixed; dy is negated first, so an upward drag lowers y and
 * grows the height.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 北侧手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeNorth implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        dy = -dy;
        if (aspectSource.keepsAspect()) {
            int dx2 = (int)(dy * aspectSource.getAspectRatio());
            // Making dx2 even lets it split equally between both sides; ratio 1.5 and dy -3 give
            // -4.5, truncated to -4, so x moves left 2 and width grows 4.
            if (dx2 % 2 != 0) dx2 += 1;
            rect.x += dx2 / 2;
            rect.width -= dx2;
            int oldHeight = rect.height;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
            // Moving y by the full height change keeps the bottom edge where it was.
            rect.y -= rect.height - oldHeight;
        } else {
            rect.y += dy;
            rect.height -= dy;
        }
        return rect;
    }
}
