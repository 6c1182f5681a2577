package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 转发适配器，调用底层策略前先由角点修正 dx/dy
 */
class CornerResizeAdapter implements ResizeStrategy {
    /** 在转发前修正增量的角点 */
    final ResizeService.ResizeCorner corner;
    /** 修正 dx/dy 后实际执行的底层缩放策略 */
    final ResizeStrategy delegate;

    /**
     * 包装给定策略，在转发前由角点修正 dx/dy
     *
     * @param corner   提供修正逻辑的角点
     * @param delegate 实际的缩放策略
     */
    CornerResizeAdapter(ResizeService.ResizeCorner corner, ResizeStrategy delegate){
        this.corner = corner;
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     * 调用底层策略前先由角点修正 dx/dy
     */
    @Override
    public Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource) {
        // The corner corrects both deltas before delegating, so every wrapped strategy gets
        // adjusted values. The delegate mutates and returns the same rect.
        dx = corner.clampWidthDelta(rect, dx);
        dy = corner.clampHeightDelta(rect, dy);

        return delegate.resize(dx, dy, rect, aspectSource);
    }
}
