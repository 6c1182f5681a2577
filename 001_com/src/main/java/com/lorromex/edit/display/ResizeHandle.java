package com.lorromex.edit.display;

import java.awt.Cursor;

/**
 * 缩放手柄接口，描述手柄的光标形状和对应的调整策略
 */
public interface ResizeHandle {
    /**
     * 返回该手柄悬停时显示的光标
     *
     * @return 光标
     */
    Cursor getCursor();
    /**
     * 返回该手柄拖拽时使用的缩放策略
     *
     * @return 缩放策略实例
     */
    ResizeStrategy getResizeStrategy();
}
