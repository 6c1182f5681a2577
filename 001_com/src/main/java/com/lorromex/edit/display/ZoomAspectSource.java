/*
 * Supplies the zoom panel's output ratio in an always-proportional mode, so every resize strategy
 * takes its aspect branch during zoom drags.
 */
package com.lorromex.edit.display;

/**
 * 缩放面板的宽高比数据源，提供当前输出尺寸的宽高比
 */
class ZoomAspectSource implements AspectRatioSource {
    final ZoomDragHandler owner;

    /**
     * 构造拖拽处理器内部辅助类
     *
     * @param owner 所属拖拽处理器
     */
    ZoomAspectSource(ZoomDragHandler owner) {
        this.owner = owner;
    }

    /**
     * 返回当前输出宽高比（宽/高）
     *
     * @return 输出宽高比
     */
    @Override
    public float getAspectRatio() {
        // Read fresh on each call from newSize; float division means a zero height gives infinity
        // or NaN rather than an exception.
        return owner.panel.m_zoomInfo.newSize.width * 1f / owner.panel.m_zoomInfo.newSize.height;
    }

    /**
     * 返回当前输出宽高比的倒数（高/宽）
     *
     * @return 输出宽高比的倒数
     */
    @Override
    public float getInverseAspectRatio() {
        return owner.panel.m_zoomInfo.newSize.height * 1f / owner.panel.m_zoomInfo.newSize.width;
    }

    /**
     * 返回是否保持宽高比
     *
     * @return 总是返回 {@code true}
     */
    @Override
    public boolean keepsAspect() {
        return true;
    }
}
