/*
 * Moves the right edge: subtracting dx from the width means a rightward drag, which arrives as a
 * negative dx, widens the box.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 东侧手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeEast implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            int oldHeight = rect.height;
            rect.width -= dx;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
            // Shifting y by half the height change keeps the vertical center fixed.
            rect.y -= (rect.height - oldHeight) / 2;
        } else {
            rect.width -= dx;
        }

        return rect;
    }
}
