package com.lorromex.edit.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * 焦点处理器，焦点变化时重绘滑块并更新工具提示
 */
class SliderFocusHandler extends FocusAdapter {
    final SliderScrollBar slider;

    /**
     * 构造焦点处理器
     *
     * @param slider 所属 SliderScrollBar
     */
    SliderFocusHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 焦点获得时重绘并更新工具提示
     *
     * @param fe 焦点事件
     */
    @Override
    public void focusGained(FocusEvent fe) {
        // Repaints because the thumb image depends on focus. The tooltip is refreshed on both
        // focus gain and focus loss.
        slider.repaint();
        slider.updateToolTip();
    }

    /**
     * 焦点失去时重绘并更新工具提示
     *
     * @param fe 焦点事件
     */
    @Override
    public void focusLost(FocusEvent fe) {
        slider.repaint();
        slider.updateToolTip();
    }
}
