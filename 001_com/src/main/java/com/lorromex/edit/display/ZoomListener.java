package com.lorromex.edit.display;

import java.awt.Rectangle;

/**
 * 缩放区域变化监听器接口
 */
public interface ZoomListener {
    /**
     * 缩放区域变化时调用
     *
     * @param rect         新的缩放矩形
     * @param intermediate {@code true} 表示中间值（拖拽中），{@code false} 表示最终值（拖拽结束）
     */
    void onZoomChanged(Rectangle rect, boolean intermediate);
}
