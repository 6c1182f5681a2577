/*
 * Steps the slider by one block increment per wheel event, ignoring how far the wheel turned.
 */
package com.lorromex.edit.display;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * 滚轮处理器，根据鼠标滚轮方向按块增量调整滚动条的值
 */
class SliderWheelHandler implements MouseWheelListener {
    final SliderScrollBar slider;

    /**
     * 构造滚轮处理器
     *
     * @param slider 所属 SliderScrollBar
     */
    SliderWheelHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 鼠标滚轮滚动时通过滚动条的块增量更新滚动条值
     *
     * @param e 鼠标滚轮事件
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Positive units add the increment; zero or negative units subtract it.
        if (e.getUnitsToScroll() > 0) {
            slider.setValue(slider.getValue() + slider.getBlockIncrement());
        } else {
            slider.setValue(slider.getValue() - slider.getBlockIncrement());
        }
    }
}
