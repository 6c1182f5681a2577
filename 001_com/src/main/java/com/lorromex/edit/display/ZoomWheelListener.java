/*
 * Scrolls the bar that raised the wheel event by one block increment per event, whatever the wheel
 * amount; the source must be a JScrollBar.
 */
package com.lorromex.edit.display;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

class ZoomWheelListener implements MouseWheelListener
{
    ZoomWheelListener(final OverlayPlayImageContainer a_OverlayPlayImageContainer)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        JScrollBar s = ((JScrollBar) e.getSource());

        // A positive unit count moves forward; zero or negative moves back, and JScrollBar clamps
        // the value to its range.
        if (e.getUnitsToScroll() > 0)
        {
            s.setValue(s.getValue() + s.getBlockIncrement());
        }
        else
        {
            s.setValue(s.getValue() - s.getBlockIncrement());
        }
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
}
