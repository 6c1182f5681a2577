/*
 * Moves the bottom and right edges with x and y untouched; in proportional mode dy is ignored and
 * the height follows the width, so width 120 at inverse ratio 0.5 gives height 60.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 东南角手柄缩放策略，支持按比例和自由两种模式
 */
final class ResizeSouthEast implements ResizeStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        if (aspectSource.keepsAspect()) {
            rect.width -= dx;
            rect.height = (int)(rect.width * aspectSource.getInverseAspectRatio());
        } else {
            rect.width -= dx;
            rect.height -= dy;
        }
        return rect;
    }
}
