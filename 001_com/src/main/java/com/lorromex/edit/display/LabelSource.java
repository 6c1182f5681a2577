package com.lorromex.edit.display;

/**
 * 可提供标签字符串的接口
 */
public interface LabelSource {
    /**
     * 返回条目的显示标签字符串
     *
     * @return 条目的显示标签
     */
    String getLabel();
}
