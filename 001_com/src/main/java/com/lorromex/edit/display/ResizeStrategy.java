package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 将鼠标拖动增量应用于矩形的缩放策略
 */
public interface ResizeStrategy {
    /**
     * 根据拖动增量和宽高比调整矩形
     *
     * @param dx          水平增量
     * @param dy          垂直增量
     * @param rect        待缩放的矩形
     * @param aspectSource 当前输出宽高比数据源
     * @return 调整后的矩形
     */
    Rectangle resize(int dx, int dy, Rectangle rect, AspectRatioSource aspectSource);
}
