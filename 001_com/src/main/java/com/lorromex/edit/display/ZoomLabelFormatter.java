/*
 * Formats the zoom slider value as thousandths with one decimal place, e.g. 1500 gives "1.5" and
 * 1250 gives "1.3", using the default locale's separator.
 */
package com.lorromex.edit.display;

class ZoomLabelFormatter implements LabelSource
{
    ZoomLabelFormatter(final OverlayPlayImageContainer a_OverlayPlayImageContainer)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
    }

    @Override
    public String getLabel()
    {
        final float value = m_OverlayPlayImageContainer.m_zoomSlider.getValue() / 1000.0f;

        return String.format("%1.1f", value);
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
}
