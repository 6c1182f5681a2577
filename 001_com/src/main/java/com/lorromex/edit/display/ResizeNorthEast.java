/*
 * Moves the top and right edges; with aspect kept only dy counts and the width is derived from the
 * new height, so dx is ignored.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 东北角手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeNorthEast implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            // Capping dy at rect.y stops y from going negative; with y 5 a dy of 20 becomes 5,
            // giving y 0.
            dy = Math.min(dy, rect.y);
            rect.y -= dy;
            rect.height += dy;
            rect.width = (int)(rect.height * aspectSource.getAspectRatio());
        } else {
            rect.y -= dy;
            rect.height += dy;
            rect.width -= dx;
        }
        return rect;
    }
}
