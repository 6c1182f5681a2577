/*
 * Viewport whose scale is read live from the container's current zoom scale on every call, with
 * both offsets fixed at zero.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.OverlayViewport;

class ZoomScaleTransform implements OverlayViewport
{
    ZoomScaleTransform(final OverlayPlayImageContainer a_OverlayPlayImageContainer)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
    }

    @Override
    public float getScale()
    {
        return m_OverlayPlayImageContainer.m_zoomViewScale;
    }

    @Override
    public int getScaleX()
    {
        return 0;
    }

    @Override
    public int getScaleY()
    {
        return 0;
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
}
