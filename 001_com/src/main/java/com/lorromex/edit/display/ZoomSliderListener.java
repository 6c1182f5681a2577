/*
 * Turns zoom-slider changes into a new zoom-view scale for the image container. It keeps the view
 * about the stored centre point and clamps the offsets to the original image. It then refreshes
 * the bars and layout, and stores a new centre once the slider stops adjusting.
 */
package com.lorromex.edit.display;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ZoomSliderListener implements AdjustmentListener
{
	final OverlayPlayImageContainer container;

	ZoomSliderListener(OverlayPlayImageContainer container)
	{
		this.container = container;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// The slider value is in thousandths; for example, 1050 gives 1.05, which the next check
		// snaps to exactly 1.
		float newZoom = container.m_zoomSlider.getValue() / 1000f;

		if (Math.abs(newZoom - 1.0) < 0.1)
		{
			newZoom = 1.0f;
		}

		// The scale never drops below the container's base scale, and an unchanged scale ends the
		// handler early.
		float newScale = Math.max(container.m_scale, newZoom);

		if (newScale == container.m_zoomViewScale)
			return;

		container.m_zoomViewScale = newScale;

		int xCenter = (int)(container.m_zoomViewXCenter * container.m_zoomViewScale);
		// The centre is scaled into view units and half the view size is subtracted to get the
		// top-left. The result is divided back into original-image units.
		int yCenter = (int)(container.m_zoomViewYCenter * container.m_zoomViewScale);

		int xOffset = xCenter - container.m_scaled.position.width/2;
		int yOffset = yCenter - container.m_scaled.position.height/2;

		container.m_zoomViewXOffset = (int)(xOffset / container.m_zoomViewScale);
		container.m_zoomViewYOffset = (int)(yOffset / container.m_zoomViewScale);

		container.m_zoomViewXOffset = Math.max(0, container.m_zoomViewXOffset);
		container.m_zoomViewYOffset = Math.max(0, container.m_zoomViewYOffset);

		container.m_zoomViewXOffset = Math.min(container.m_origSize.width - (int)(container.m_scaled.position.width / container.m_zoomViewScale), container.m_zoomViewXOffset);
		container.m_zoomViewYOffset = Math.min(container.m_origSize.height- (int)(container.m_scaled.position.height / container.m_zoomViewScale), container.m_zoomViewYOffset);

		// This flag is raised only while updateZoomBars runs.
		container.m_zoomScaling = true;
		container.updateZoomBars();
		container.m_zoomScaling = false;

		if (!container.m_zoomResizing)
		{
			container.onResize();

			if (!container.m_zoomScrollingToOverlay)
			{
				container.m_callBack.zoomViewChanged();
			}
		}

		// The centre is recomputed only once adjusting ends, so a drag keeps zooming about the
		// same point.
		if (!container.m_zoomSlider.getValueIsAdjusting())
		{
			container.m_zoomViewXCenter = (int)(container.m_zoomViewXOffset + (container.m_scaled.position.width) / container.m_zoomViewScale / 2);
			container.m_zoomViewYCenter = (int)(container.m_zoomViewYOffset + (container.m_scaled.position.height) / container.m_zoomViewScale / 2);
		}

		container.updateMinSides(container.isZoomViewActive());
	}
}
