package com.lorromex.edit.display;

import com.lorromex.display.EditButton;

/**
 * 工具栏按钮动作监听器接口
 */
public interface ButtonAction {
    /**
     * 按钮点击时调用
     *
     * @param side   {@code true} 表示点击的是侧边按钮，
     *               {@code false} 表示主按钮
     * @param button 被点击的编辑按钮
     */
    void onAction(boolean side, EditButton button);
}
