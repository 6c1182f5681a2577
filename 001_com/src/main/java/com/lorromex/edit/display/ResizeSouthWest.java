/*
 * Moves the bottom and left edges; a leftward drag gives a positive dx, which lowers x and widens
 * the box by the same amount so the right edge stays.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 西南角手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeSouthWest implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            // Capping dx at rect.x keeps x from going below zero; dy is ignored and the height
            // follows the width.
            dx = Math.min(dx, rect.x);
            rect.x -= dx;
            rect.width += dx;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
        } else {
            rect.x -= dx;
            rect.width += dx;
            rect.height -= dy;
        }
        return rect;
    }
}
