/*
 * Receives stepped x and y values from an animated scroll and writes them into the container's
 * horizontal and vertical zoom bars, truncating toward zero, e.g. 12.9 becomes 12.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FloatStepListener;

class ZoomScrollCallback implements FloatStepListener
{
    ZoomScrollCallback(final OverlayPlayImageContainer a_OverlayPlayImageContainer, final Runnable a_DoneAction)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
        m_doneAction = a_DoneAction;
    }

    @Override
    public void onStep(float[] a_Values)
    {
        int x = (int) a_Values[0];
        int y = (int) a_Values[1];

        m_OverlayPlayImageContainer.m_zoomHBar.setValue(x);
        m_OverlayPlayImageContainer.m_zoomVBar.setValue(y);
    }

    @Override
    public void onDone()
    {
        // Clearing the flag before the done action lets later bar adjustments notify
        // zoomViewChanged again.
        m_OverlayPlayImageContainer.m_zoomScrollingToOverlay = false;

        m_doneAction.run();
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
    final Runnable m_doneAction;
}
