package com.lorromex.edit.display;

/**
 * 宽高比数据源接口，供缩放策略查询输出宽高比
 */
public interface AspectRatioSource {
    /**
     * 返回是否保持宽高比缩放
     *
     * @return 保持宽高比时返回 {@code true}
     */
    boolean keepsAspect();

    /**
     * 返回输出宽高比（宽/高）
     *
     * @return 输出宽高比
     */
    float getAspectRatio();

    /**
     * 返回输出宽高比的倒数（高/宽）
     *
     * @return 输出宽高比的倒数
     */
    float getInverseAspectRatio();
}
