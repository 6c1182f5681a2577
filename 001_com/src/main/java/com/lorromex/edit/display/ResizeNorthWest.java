/*
 * Moves the top and left edges, leaving the bottom and right edges fixed; in proportional mode dx
 * is ignored and the width follows the height.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 西北角手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeNorthWest implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        int oldWidth = rect.width;
        if (aspectSource.keepsAspect()) {
            rect.y -= dy;
            rect.height += dy;
            rect.width = (int)(rect.height * aspectSource.getAspectRatio());
            // Adding the width loss to x holds the right edge: width 100 shrinking to 80 moves x
            // right by 20.
            rect.x += oldWidth - rect.width;
        } else {
            rect.y -= dy;
            rect.height += dy;
            rect.x -= dx;
            rect.width += dx;
        }

        return rect;
    }
}
