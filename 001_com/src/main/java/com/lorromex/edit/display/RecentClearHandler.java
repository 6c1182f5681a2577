package com.lorromex.edit.display;

import com.lorromex.common.Analytics;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * 工具栏按钮激活监听器，用于清除最近列表并记录分析事件
 */
class RecentClearHandler implements ActivationListener {
    /** 被清除的最近列表目录 */
    final RecentListDir dir;
    /** 用于分析事件分类的类型标签 */
    final String label;
    /** 目录内容变化时需要通知的来源选择控制器 */
    final ChooseSource source;

    /**
     * 构造最近列表清除处理器
     *
     * @param source 目录内容的选择控制器
     * @param dir    要清除的最近列表目录
     * @param label  用于分析事件分类的类型标签
     */
    RecentClearHandler(ChooseSource source, RecentListDir dir, String label){
        this.source = source;
        this.dir = dir;
        this.label = label;
    }

    /**
     * 清除目录的历史并记录分析事件
     *
     * @param button 触发此动作的按钮
     */
    @Override
    public void onActivate(EditButton button) {
        // Clears first, then notifies the chooser so it sees the emptied list. Last, it records
        // the event with the list type label.
        dir.clear();
        source.onRecentCleared();
        Analytics.track("AppChooseSourceRecentClear", "Type", label);
    }
}
