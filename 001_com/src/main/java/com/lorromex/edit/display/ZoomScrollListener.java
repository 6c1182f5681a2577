/*
 * Turns zoom scroll bar movement into the container's view offset and centre in unscaled units,
 * then re-lays out the container and reports the change.
 */
package com.lorromex.edit.display;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ZoomScrollListener implements AdjustmentListener
{
    ZoomScrollListener(final OverlayPlayImageContainer a_OverlayPlayImageContainer)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent a_Event)
    {
        // Adjustments are ignored entirely while m_zoomScaling is set.
        if (m_OverlayPlayImageContainer.m_zoomScaling)
        {
            return;
        }
        // Any source other than the horizontal bar is treated as the vertical bar.
        if (a_Event.getSource() == m_OverlayPlayImageContainer.m_zoomHBar)
        {
            // Offset is bar value over scale and centre adds half the visible width in unscaled
            // units; e.g. scale 2, bar 400 and width 600 give offset 200 and centre 350, with
            // casts truncating.
            m_OverlayPlayImageContainer.m_zoomViewXOffset =
                (int) (m_OverlayPlayImageContainer.m_zoomHBar.getValue() / m_OverlayPlayImageContainer.m_zoomViewScale);
            m_OverlayPlayImageContainer.m_zoomViewXCenter =
                (int) (m_OverlayPlayImageContainer.m_zoomViewXOffset +
                    (m_OverlayPlayImageContainer.m_scaled.position.width / m_OverlayPlayImageContainer.m_zoomViewScale) / 2);
        }
        else
        {
            m_OverlayPlayImageContainer.m_zoomViewYOffset =
                (int) (m_OverlayPlayImageContainer.m_zoomVBar.getValue() / m_OverlayPlayImageContainer.m_zoomViewScale);
            m_OverlayPlayImageContainer.m_zoomViewYCenter =
                (int) (m_OverlayPlayImageContainer.m_zoomViewYOffset +
                    (m_OverlayPlayImageContainer.m_scaled.position.height / m_OverlayPlayImageContainer.m_zoomViewScale) / 2);
        }

        // During a zoom resize only the fields are updated; otherwise onResize runs, and
        // zoomViewChanged is skipped while an animated scroll to an overlay is in progress.
        if (!m_OverlayPlayImageContainer.m_zoomResizing)
        {
            m_OverlayPlayImageContainer.onResize();

            if (!m_OverlayPlayImageContainer.m_zoomScrollingToOverlay)
            {
                m_OverlayPlayImageContainer.m_callBack.zoomViewChanged();
            }
        }
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
}
