package com.lorromex.edit.display;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * 祖先变化处理器，移除时更新工具提示
 */
class SliderAncestorHandler implements AncestorListener {
    final SliderScrollBar slider;

    /**
     * 构造祖先变化处理器
     *
     * @param slider 所属 SliderScrollBar
     */
    SliderAncestorHandler(SliderScrollBar slider){
        this.slider = slider;
    }

    /**
     * 添加祖先时不做操作
     *
     * @param event 祖先事件
     */
    @Override
    public void ancestorAdded(AncestorEvent event) {
    }

    /**
     * 移除祖先时更新工具提示
     *
     * @param event 祖先事件
     */
    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // Only removal matters: the tooltip is refreshed when the slider leaves the hierarchy.
        // Adding and moving are ignored.
        slider.updateToolTip();
    }

    /**
     * 祖先移动时不做操作
     *
     * @param event 祖先事件
     */
    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
