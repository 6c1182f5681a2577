/*
 * Paints a scroll bar made only of a track and a thumb, both drawn by display layers held on the
 * owning SliderScrollBar, with the arrow buttons replaced by invisible zero-size ones. While
 * painting the thumb it records the thumb's screen rectangle on the slider and, when the value has
 * changed, shows a value tooltip through the editor window manager. setThumbBounds widens the
 * computed thumb so it is at least as wide as the thumb image's larger dimension.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DisplayLayer;
import com.lorromex.editor.Editor;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * SliderScrollBar 的自定义 ScrollBarUI，委托给 SliderScrollBar 的布局元素渲染轨道和滑块
 */
class SliderScrollBarUI extends BasicScrollBarUI {
    /** 拥有轨道和滑块布局元素的 SliderScrollBar */
    final SliderScrollBar slider;

    /**
     * 创建滚动条 UI 实例
     *
     * @param owner 拥有滑块的 SliderScrollBar
     */
    SliderScrollBarUI(SliderScrollBar owner){
        this.slider = owner;
    }

    /**
     * 使滑块宽度不小于滑块图像尺寸，保持原中心并限制在轨道范围内
     *
     * @param x      标准计算出的滑块 X 位置
     * @param y      标准计算出的滑块 Y 位置
     * @param width  标准计算出的滑块宽度
     * @param height 标准计算出的滑块高度
     */
    @Override
    protected void setThumbBounds(int x, int y, int width, int height) {
        Dimension thumbSize = slider.m_thumb.getSize();
        // The minimum width is the larger of the thumb image's width and height.
        thumbSize.width = Math.max(thumbSize.width, thumbSize.height);

        int cx = x + width/2;
        width = Math.max(width, thumbSize.width);
        // The thumb is widened around its original center, then clamped into the track; the
        // right-edge clamp runs last, so it decides when the two clamps conflict. Example: x 50,
        // width 4, minimum 20 gives center 52 and x 42.
        x = cx - width/2;
        x = Math.max(trackRect.x, x);
        x = Math.min(trackRect.x + trackRect.width - width, x);
        super.setThumbBounds(x, y, width, height);
    }

    /**
     * 渲染轨道和滑块，禁用时应用半透明效果
     *
     * @param g 用于渲染的图形上下文
     * @param c 拥有组件
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // The 30% alpha composite is set before any painting, so both track and thumb come out
        // faded when the component is disabled.
        if (!c.isEnabled()) {
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        }
        Rectangle trackBounds = getTrackBounds();
        paintTrack(g, c, trackBounds);
        Rectangle thumbBounds = getThumbBounds();
        paintThumb(g, c, thumbBounds);
    }

    /**
     * 返回一个不可见的零尺寸按钮，使滚动条不渲染独立的按钮
     *
     * @return 隐藏的零尺寸 JButton
     */
    protected JButton createZeroButton() {
        // Zero preferred, minimum and maximum sizes plus invisibility keep the arrow buttons from
        // taking layout space or showing.
        JButton zero = new JButton("zero button");
        Dimension zeroDim = new Dimension(0,0);
        zero.setPreferredSize(zeroDim);
        zero.setMinimumSize(zeroDim);
        zero.setMaximumSize(zeroDim);
        zero.setVisible(false);
        return zero;
    }

    /**
     * 始终返回零尺寸按钮以抑制减量按钮的渲染
     *
     * @param orientation 按钮方向
     * @return 零尺寸的按钮
     */
    @Override
    protected JButton createDecreaseButton(int orientation) {
        return createZeroButton();
    }

    /**
     * 始终返回零尺寸按钮以抑制增量按钮的渲染
     *
     * @param orientation 按钮方向
     * @return 零尺寸的按钮
     */
    @Override
    protected JButton createIncreaseButton(int orientation) {
        return createZeroButton();
    }

    /**
     * 不绘制减量高亮
     */
    @Override
    protected void paintDecreaseHighlight(Graphics g) {
    }

    /**
     * 不绘制增量高亮
     */
    @Override
    protected void paintIncreaseHighlight(Graphics g) {
    }

    /**
     * 按 bounds 指定的边界渲染轨道
     *
     * @param g      图形上下文
     * @param c      拥有组件
     * @param bounds 轨道边界
     */
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle bounds) {
        // The third argument passed is the right edge, x plus width, while the fourth is the plain
        // height.
        slider.m_track.paint(g, bounds.x, bounds.y, bounds.x + bounds.width, bounds.height);
    }

    /**
     * 渲染滑块，根据聚焦、拖拽和悬停状态选择对应的图像，并跟踪屏幕矩形用于工具提示定位
     *
     * @param g      图形上下文
     * @param c      拥有组件
     * @param bounds 滑块边界
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle bounds) {
        // Image choice: the default thumb, replaced by the hover image on rollover, then by the
        // pressed image while dragging or focused, which overrides hover; a disabled slider always
        // uses the default, and a missing variant keeps the earlier choice.
        DisplayLayer thumb = slider.m_thumb;
        if (slider.isEnabled()) {
            if (isThumbRollover() && slider.m_thumbHover != null) {
                thumb = slider.m_thumbHover;
            }
            if ((isDragging || slider.isFocusOwner()) && slider.m_thumbDown != null) {
                thumb = slider.m_thumbDown;
            }
        }
        thumb.paint(g, bounds.x, bounds.y, bounds.x + bounds.width, bounds.height);
        // The painted bounds are translated by the component's screen location so the tooltip can
        // be placed in screen coordinates.
        slider.m_thumbRectOnScreen = new Rectangle(bounds);
        Point screenLoc = slider.getLocationOnScreen();
        slider.m_thumbRectOnScreen.translate(screenLoc.x, screenLoc.y);
        // The tooltip is reshown only when a template exists and the value differs from the last
        // one shown; the assignment inside the call records the new value, and VALUE in the
        // template is replaced with it.
        if (slider.m_valueToolTip != null && !slider.getToolTipValue().equals(slider.m_lastToolTipValue)) {
            Editor.getWindowManager().showToolTip(
                    slider.m_valueToolTip.replace("VALUE",
                            slider.m_lastToolTipValue = slider.getToolTipValue()),
                            slider.m_thumbRectOnScreen);
        }

    }

}
