package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * 编辑按钮主区域的激活监听器，触发 {@link ButtonAction} 并传入 {@code side=false}
 */
class ButtonClickHandler implements ActivationListener {
    /** 按主按钮区域点击时调用的动作 */
    final ButtonAction action;
    final ToolbarBuilder owner;

    /**
     * 构造按钮主区域点击处理器
     *
     * @param owner  所属工具栏构建器
     * @param action 主按钮区域点击时调用的动作
     */
    ButtonClickHandler(ToolbarBuilder owner, ButtonAction action){
        this.owner = owner;
        this.action = action;
    }

    /**
     * 按钮主区域激活时触发 {@code action.onAction(false, button)}
     *
     * @param button 用户点击的编辑按钮
     */
    @Override
    public void onActivate(EditButton button) {
        // A null action is allowed and ignored. side=false marks the main area; the side handler
        // passes true to the same action.
        if (action != null) action.onAction(false, button);
    }
}
