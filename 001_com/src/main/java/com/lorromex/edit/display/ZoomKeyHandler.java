/*
 * Moves the zoom box one unit per arrow key press through the panel's dragZoomRect and commits the
 * last position to the listener on key release.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 键盘处理器，方向键按下时移动缩放框，释放时通知监听器
 */
class ZoomKeyHandler extends KeyAdapter {
    /** 方向键调整中临时保存的最新矩形（在按键释放时正式提交） */
    Rectangle pendingBounds;
    final ZoomPanel panel;

    /**
     * 构造键盘处理器
     *
     * @param panel 所属预览面板
     */
    ZoomKeyHandler(ZoomPanel panel) {
        this.panel = panel;
    }

    /**
     * 方向键按下时移动缩放框位置
     *
     * @param e 键盘事件
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Signs follow the drag convention of start minus current, so LEFT passes +1; each press
        // starts from the current m_zoom, so repeats add up; other keys leave pending unchanged.
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            pendingBounds = panel.dragZoomRect(1, 0, true, panel.m_zoom, e);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            pendingBounds = panel.dragZoomRect(-1, 0, true, panel.m_zoom, e);
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            pendingBounds = panel.dragZoomRect(0, 1, true, panel.m_zoom, e);
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            pendingBounds = panel.dragZoomRect(0, -1, true, panel.m_zoom, e);
        }
    }

    /**
     * 方向键释放时向监听器发送最终位置通知
     *
     * @param e 键盘事件
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Any key release commits, not only arrow keys, provided a pending rectangle exists.
        if (panel.m_zoomListener != null && pendingBounds != null) {
            panel.m_zoomListener.onZoomChanged(pendingBounds, false);
            pendingBounds = null;
        }
    }
}
