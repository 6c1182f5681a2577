package com.lorromex.edit.display;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 模型变化处理器，模型值变化时更新工具提示
 */
class SliderChangeHandler implements ChangeListener {
    final SliderScrollBar slider;

    /**
     * 构造模型变化处理器
     *
     * @param slider 所属 SliderScrollBar
     */
    SliderChangeHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 模型值变化时委托给 {@code SliderScrollBar.updateToolTip()}
     *
     * @param ce 变化事件
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        // Every change event refreshes the tooltip; the event itself is not read.
        slider.updateToolTip();
    }
}
