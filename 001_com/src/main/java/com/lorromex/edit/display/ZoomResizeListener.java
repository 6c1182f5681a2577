/*
 * On resize, recomputes the overlay's minimum sides, scaled image and zoom bars, then notifies the
 * overlay's own resize listener. m_zoomResizing is true only during the zoom bar update, the
 * revalidate and that notification.
 */
package com.lorromex.edit.display;

import com.lorromex.ResizeListener;

class ZoomResizeListener implements ResizeListener
{
	final OverlayPlayImageContainer overlay;

	ZoomResizeListener(OverlayPlayImageContainer p)
	{
		overlay=p;
	}
	@Override
	public void onResize()
	{
		overlay.updateMinSides(true);
		overlay.updateScaledImage();
		overlay.m_zoomResizing=true;
		overlay.updateZoomBars();
		overlay.revalidate();
		if(overlay.m_realResizeListener!=null) overlay.m_realResizeListener.onResize();
		overlay.m_zoomResizing=false;
	}
}
