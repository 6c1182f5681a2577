/*
 * Moves the left edge: x drops and width grows by the same dx, so the right edge stays put.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 西侧手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeWest implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            int oldHeight = rect.height;
            rect.x -= dx;
            rect.width += dx;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
            // Shifting y by half the height change keeps the vertical center; width 80 to 100 at
            // inverse ratio 0.75 takes height 60 to 75 and moves y up by 7.
            rect.y -= (rect.height - oldHeight) / 2;
        } else {
            rect.x -= dx;
            rect.width += dx;
        }
        return rect;
    }
}
