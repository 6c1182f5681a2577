/*
 * Timer action that shifts the container's highlight dimming by a fixed delta on each call and
 * asks the container to lay out again.
 */
package com.lorromex.edit.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HighlightDimmingAction implements ActionListener
{
    HighlightDimmingAction(final OverlayPlayImageContainer a_OverlayPlayImageContainer, final float a_Delta)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
        m_Delta = a_Delta;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        m_OverlayPlayImageContainer.m_highlightDimming = m_OverlayPlayImageContainer.m_highlightDimming + m_Delta;

        // With a negative delta the value falls to 0.1 or below, which stops and discards the
        // timer and clamps to 0.1; e.g. 0.3 with delta -0.15 gives 0.15, then 0.0, clamped to 0.1.
        if (m_OverlayPlayImageContainer.m_highlightDimming <= 0.1f)
        {
            m_OverlayPlayImageContainer.m_highlightDimmerTimer.stop();
            m_OverlayPlayImageContainer.m_highlightDimmerTimer = null;
            m_OverlayPlayImageContainer.m_highlightDimming = 0.1f;
        }

        m_OverlayPlayImageContainer.onResize();
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
    final float m_Delta;
}
