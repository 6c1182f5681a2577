package com.lorromex.edit.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 属性变化处理器，属性变化时更新工具提示
 */
class SliderPropertyHandler implements PropertyChangeListener {
    final SliderScrollBar slider;

    /**
     * 构造属性变化处理器
     *
     * @param slider 所属 SliderScrollBar
     */
    SliderPropertyHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 属性变化时委托给 {@code SliderScrollBar.updateToolTip()}
     *
     * @param event 属性变化事件
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Any property change refreshes the tooltip; the event itself is not inspected.
        slider.updateToolTip();
    }
}
