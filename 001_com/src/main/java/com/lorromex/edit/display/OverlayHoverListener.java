/*
 * Reports the overlay under the mouse to the order controls' callback: entering a row selects its
 * overlay, leaving it selects null.
 */
package com.lorromex.edit.display;

import com.lorromex.common.HoverMouseAdapter;
import com.lorromex.edit.overlay.Overlay;

import java.awt.event.MouseEvent;

class OverlayHoverListener extends HoverMouseAdapter
{
    OverlayHoverListener(final OverlayLayerOrderControls a_OverlayLayerOrderControls, final Overlay a_Overlay)
    {
        m_OverlayLayerOrderControls = a_OverlayLayerOrderControls;
        m_Overlay = a_Overlay;
    }

    @Override
    public void mouseEntered(final MouseEvent e)
    {
        // Hover changes are ignored while a drag is active, so rows the pointer passes during a
        // drag do not change the reported selection.
        if (!m_OverlayLayerOrderControls.dragAdapter.isDragActive())
        {
            m_OverlayLayerOrderControls.orderCallback.onOverlaySelected(m_Overlay);
        }
    }

    @Override
    public void mouseExited(final MouseEvent e)
    {
        if (!m_OverlayLayerOrderControls.dragAdapter.isDragActive())
        {
            m_OverlayLayerOrderControls.orderCallback.onOverlaySelected(null);
        }
    }

    final OverlayLayerOrderControls m_OverlayLayerOrderControls;

    final Overlay m_Overlay;
}
