package com.lorromex.edit.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * 焦点变化处理器，焦点变化时重绘预览面板
 */
class ZoomFocusHandler extends FocusAdapter {
    final ZoomPanel panel;

    /**
     * 构造焦点处理器
     *
     * @param panel 所属预览面板
     */
    ZoomFocusHandler(ZoomPanel panel) {
        this.panel = panel;
    }

    /**
     * 面板获得焦点时重绘
     *
     * @param e 焦点事件
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Only repaints; a focus change alters no zoom state.
        panel.repaint();
    }

    /**
     * 面板失去焦点时重绘
     *
     * @param e 焦点事件
     */
    @Override
    public void focusLost(FocusEvent e) {
        panel.repaint();
    }
}
