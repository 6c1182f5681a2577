package com.lorromex.edit.display;

import java.awt.Image;

/**
 * 可带图标的缩放手柄接口，扩展 {@link ResizeHandle} 增加图标图像支持
 */
public interface ImageResizeHandle extends ResizeHandle {
    /**
     * 返回手柄图标图像
     *
     * @return 手柄图标图像
     */
    Image getImage();
}
