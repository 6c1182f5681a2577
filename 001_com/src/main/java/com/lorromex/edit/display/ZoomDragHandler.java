/*
 * Drives mouse editing of the zoom rectangle: a press records the start point, the start rectangle
 * and any handle under the cursor, each drag recomputes the rectangle from those start values, and
 * a release commits the last result to the panel's listener. Handle drags run through the handle's
 * strategy and are clamped here; plain drags go to the panel's dragZoomRect. mousePressed must run
 * before mouseDragged, since the drag reads pressPoint and startBounds.
 */
package com.lorromex.edit.display;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.event.MouseInputAdapter;

/**
 * 鼠标拖拽处理器，支持拖动缩放框和按角点调整大小
 */
class ZoomDragHandler extends MouseInputAdapter {
    /** 拖拽开始时的鼠标位置（组件坐标） */
    private Point pressPoint;
    /** 拖拽开始时的缩放框矩形 */
    private Rectangle startBounds;
    /** 当前正在拖拽的控制手柄（为 null 表示拖动整个矩形） */
    private ResizeHandle resizeCorner;
    /** 拖拽进行中待通知的最新矩形 */
    private Rectangle pendingBounds = null;
    /** 所属预览面板 */
    final ZoomPanel panel;

    /**
     * 构造鼠标拖拽处理器
     *
     * @param panel 所属预览面板
     */
    ZoomDragHandler(ZoomPanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * 鼠标移动时更新光标形状
     *
     * @param e 鼠标事件
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        panel.updateCursor(e.getPoint());
    }

    /**
     * 鼠标拖拽时更新缩放框位置或大小，同时向监听器发送中间通知
     *
     * @param e 鼠标事件
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        Point pt = e.getPoint();
        // Deltas are press minus current, so dragging right or down gives negative values, which
        // the strategies subtract.
        int deltaX = pressPoint.x - pt.x;
        int deltaY = pressPoint.y - pt.y;

        if (resizeCorner != null) {
            // Scales window pixels to full-size units with integer math, multiplying first: deltaX
            // -30 with full width 2000 and window width 400 gives dx -150.
            int dx = deltaX * panel.m_zoomInfo.fullSize.width / panel.m_zoomWindowWidth;
            int dy = deltaY * panel.m_zoomInfo.fullSize.height / panel.m_zoomWindowHeight;
            // Resizing a copy of startBounds keeps the start rectangle intact for later drag
            // events.
            Rectangle newRect = resizeCorner.getResizeStrategy().resize(dx, dy, new Rectangle(startBounds), new ZoomAspectSource(this));
            // A left overflow is cut from the width, x is set to 0 and the height is rederived
            // from newSize.
            if (newRect.x < 0) {
                newRect.width -= Math.abs(newRect.x);
                newRect.x = 0;
                newRect.height = newRect.width * panel.m_zoomInfo.newSize.height / panel.m_zoomInfo.newSize.width;
            }
            if (newRect.y < 0) {
                newRect.height -= Math.abs(newRect.y);
                newRect.y = 0;
                newRect.width = newRect.height * panel.m_zoomInfo.newSize.width / panel.m_zoomInfo.newSize.height;
            }
            // Rectangles under 10 wide are dropped: m_zoom keeps its last value and this event
            // neither notifies nor repaints.
            if (newRect.width < 10) return;
            // Right and bottom overflows are trimmed to the full size in the same way, rederiving
            // the other side.
            if (newRect.x > panel.m_zoomInfo.fullSize.width - newRect.width) {
                newRect.width = panel.m_zoomInfo.fullSize.width - newRect.x;
                newRect.height = newRect.width * panel.m_zoomInfo.newSize.height / panel.m_zoomInfo.newSize.width;
            }
            if (newRect.y > panel.m_zoomInfo.fullSize.height - newRect.height) {
                newRect.height = panel.m_zoomInfo.fullSize.height - newRect.y;
                newRect.width = newRect.height * panel.m_zoomInfo.newSize.width / panel.m_zoomInfo.newSize.height;
            }
            panel.m_zoom = newRect;

            if (panel.m_zoomListener != null) {
                // A copy is kept for the release commit, while the listener gets m_zoom itself as
                // an intermediate update.
                pendingBounds = new Rectangle(panel.m_zoom);
                panel.m_zoomListener.onZoomChanged(panel.m_zoom, true);
            }
        } else {
            // Moves keep the panel's returned rectangle as the pending commit.
            pendingBounds = panel.dragZoomRect(deltaX, deltaY, true, startBounds, e);
        }
        panel.repaint();
    }

    /**
     * 鼠标按下时判断是否命中控制手柄，若命中则记录需要拖拽的手柄
     *
     * @param e 鼠标事件
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Clearing pending on each press means a release without a drag sends nothing.
        pendingBounds = null;
        pressPoint = e.getPoint();
        startBounds = new Rectangle(panel.m_zoom);
        resizeCorner = null;
        // The first rectangle in the map's iteration order that contains the point selects the
        // handle; none means the whole box moves.
        for (Map.Entry entry : panel.m_rectToResizeCorner.entrySet()) {
            if (((Rectangle)entry.getKey()).contains(e.getPoint())) {
                resizeCorner = (ResizeHandle)entry.getValue();
                break;
            }
        }
    }

    /**
     * 鼠标释放时清除拖拽状态，并以最终坐标向监听器发送提交通知
     *
     * @param e 鼠标事件
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        resizeCorner = null;
        // The commit fires only with a listener and a pending rectangle, then clears it so a later
        // release cannot repeat it.
        if (panel.m_zoomListener != null && pendingBounds != null) {
            panel.m_zoomListener.onZoomChanged(pendingBounds, false);
            pendingBounds = null;
        }
    }
}
