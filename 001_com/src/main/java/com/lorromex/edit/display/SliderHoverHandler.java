package com.lorromex.edit.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 鼠标进入/离开处理器，设置悬停状态
 */
class SliderHoverHandler extends MouseAdapter {
    /** 所拥有的 {@code SliderScrollBar}，在悬停状态改变时通知 */
    final SliderScrollBar slider;

    /**
     * 构造鼠标悬停事件处理器，在鼠标进入/退出时切换悬停状态
     *
     * @param slider 拥有的 {@code SliderScrollBar}
     */
    SliderHoverHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 鼠标进入滑块区域时设置悬停状态为 {@code true}
     *
     * @param me 鼠标事件
     */
    @Override
    public void mouseEntered(MouseEvent me) {
        // Rollover is set on enter and cleared on exit. Only crossing the slider's bounds is
        // handled, not motion inside it.
        slider.setRollover(true);
    }

    /**
     * 鼠标离开滑块区域时设置悬停状态为 {@code false}
     *
     * @param me 鼠标事件
     */
    @Override
    public void mouseExited(MouseEvent me) {
        slider.setRollover(false);
    }
}
