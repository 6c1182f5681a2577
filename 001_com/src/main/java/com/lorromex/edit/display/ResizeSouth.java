/*
 * Moves the bottom edge with the top fixed; a downward drag gives a negative dy, so subtracting it
 * grows the box.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 南侧手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeSouth implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            int dx2 = (int)(dy * aspectSource.getAspectRatio());
            // Forcing dx2 even lets x move by exactly half the width change, keeping the
            // horizontal center; unlike the north handle, dy is not negated here.
            if (dx2 % 2 != 0) dx2 += 1;
            rect.x += dx2 / 2;
            rect.width -= dx2;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
        } else {
            rect.height -= dy;
        }
        return rect;
    }
}
