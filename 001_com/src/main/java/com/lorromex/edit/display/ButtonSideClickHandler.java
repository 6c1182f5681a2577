package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * 编辑按钮侧边区域的激活监听器，触发 {@link ButtonAction} 并传入 {@code side=true}
 */
class ButtonSideClickHandler implements ActivationListener {
    /** 按侧边区域点击时调用的动作 */
    final ButtonAction action;
    final ToolbarBuilder owner;

    /**
     * 构造按钮侧边区域点击处理器
     *
     * @param owner  所属工具栏构建器
     * @param action 侧边区域点击时调用的动作
     */
    ButtonSideClickHandler(ToolbarBuilder owner, ButtonAction action){
        this.owner = owner;
        this.action = action;
    }

    /**
     * 按钮侧边区域激活时触发 {@code action.onAction(true, button)}
     *
     * @param button 用户点击的编辑按钮
     */
    @Override
    public void onActivate(EditButton button) {
        // A null action is allowed and ignored. side=true marks the side area; the main handler
        // passes false to the same action.
        if (action != null) action.onAction(true, button);
    }
}
