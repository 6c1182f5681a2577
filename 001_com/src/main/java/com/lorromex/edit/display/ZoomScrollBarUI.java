/*
 * Scroll bar look for the zoom view's bars. It hides the arrow buttons by giving them zero size,
 * paints no highlights, fills the track with a translucent fixed colour, and draws the thumb with
 * one of three DisplayLayers chosen by state. The horizontal bar is recognised by identity with
 * the container's m_zoomHBar; every other bar uses the vertical layer set.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DisplayLayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

class ZoomScrollBarUI extends BasicScrollBarUI
{
    ZoomScrollBarUI(
        final OverlayPlayImageContainer container,
        final DisplayLayer a_NormalLayer,
        final DisplayLayer a_RollOverLayer,
        final DisplayLayer a_FocusedLayer,
        final DisplayLayer a_VerticalNormalLayer,
        final DisplayLayer a_VerticalRollOverLayer,
        final DisplayLayer a_VerticalFocusedLayer)
    {
        super();

        m_Container = container;

        m_NormalLayer = a_NormalLayer;
        m_RollOverLayer = a_RollOverLayer;
        m_FocusedLayer = a_FocusedLayer;

        m_VerticalNormalLayer = a_VerticalNormalLayer;
        m_VerticalRollOverLayer = a_VerticalRollOverLayer;
        m_VerticalFocusedLayer = a_VerticalFocusedLayer;
    }

    /**
     * A button whose preferred, minimum and maximum sizes are all zero takes no space in the
     * layout, leaving the whole length to the track.
     */
    protected JButton createZeroButton()
    {
        JButton button = new JButton("zero button");

        Dimension zeroDim = new Dimension(0, 0);

        button.setPreferredSize(zeroDim);
        button.setMinimumSize(zeroDim);
        button.setMaximumSize(zeroDim);

        return button;
    }

    @Override
    protected JButton createDecreaseButton(int orientation)
    {
        return createZeroButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation)
    {
        return createZeroButton();
    }

    /**
     * Left empty so pressing the track beside the thumb draws no highlight.
     */
    @Override
    protected void paintDecreaseHighlight(Graphics g)
    {
    }

    @Override
    protected void paintIncreaseHighlight(Graphics g)
    {
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
    {
        // No track is drawn while the thumb has zero width or height.
        if ((getThumbBounds().height == 0) || (getThumbBounds().width == 0))
            return;

        Graphics2D g2d = (Graphics2D) g;

        final Composite baseComposite = g2d.getComposite();

        g.setColor(new Color(0x69b6ff));

        // Track fill is drawn at 40 percent opacity over what is already painted, and the original
        // composite is put back afterwards so later painting is not made translucent.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));

        g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);

        g2d.setComposite(baseComposite);
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
    {
        final DisplayLayer[] layers;

        if (c == m_Container.m_zoomHBar)
        {
            layers = new DisplayLayer[]{m_NormalLayer, m_RollOverLayer, m_FocusedLayer};
        }
        else
        {
            layers = new DisplayLayer[]{m_VerticalNormalLayer,
                                        m_VerticalRollOverLayer, m_VerticalFocusedLayer};
        }

        // The normal layer is the default; rollover replaces it when the pointer is over the thumb
        // and that layer exists, and the focused layer takes precedence when the bar owns focus,
        // or while dragging if that layer exists.
        DisplayLayer l = layers[0];

        if (isThumbRollover() && layers[1] != null)
        {
            l = layers[1];
        }
        if (c.isFocusOwner() || isDragging && layers[2] != null)
        {
            l = layers[2];
        }

        if (c == m_Container.m_zoomHBar)
        {
            // Arguments are the thumb's left and top, its right edge and its height.
            l.paint(
                g, thumbBounds.x, thumbBounds.y,
                thumbBounds.x + thumbBounds.width,
                thumbBounds.height);
        }
        else
        {
            l.paintVertical(
                g, thumbBounds.x, thumbBounds.y,
                thumbBounds.x + thumbBounds.width,
                thumbBounds.height);
        }
    }

    final OverlayPlayImageContainer m_Container;

    final DisplayLayer m_NormalLayer;

    final DisplayLayer m_RollOverLayer;

    final DisplayLayer m_FocusedLayer;

    final DisplayLayer m_VerticalNormalLayer;

    final DisplayLayer m_VerticalRollOverLayer;

    final DisplayLayer m_VerticalFocusedLayer;
}
