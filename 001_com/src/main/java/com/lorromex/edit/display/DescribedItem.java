package com.lorromex.edit.display;

/**
 * 可提供描述字符串的接口
 */
public interface DescribedItem {
    /**
     * 返回条目的描述字符串
     *
     * @return 描述字符串
     */
    String getDescription();
}
