/*
 * Flips the container's zoom view on activation and mirrors the state on the button. When the view
 * becomes active with a selected overlay, the offsets jump to that overlay's scroll position, if
 * one is found, before the zoom bars update. Then slider visibility, minimum sides and layout are
 * updated and the callback is notified.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.Point;

class ZoomToggleListener implements ActivationListener
{
	final OverlayPlayImageContainer container;

	ZoomToggleListener(OverlayPlayImageContainer container)
	{
		this.container = container;
	}

	@Override
	public void onActivate(EditButton button)
	{
		container.m_zoomView = !container.m_zoomView;
		button.setToggled(container.m_zoomView);

		if (container.isZoomViewActive())
		{
			if (container.m_selectedOverlay != null)
			{
				Point scrollLoc = container.getOverlayScrollPosition(container.m_selectedOverlay);
				if (scrollLoc != null)
				{
					container.m_zoomViewXOffset = scrollLoc.x;
					container.m_zoomViewYOffset = scrollLoc.y;
				}
			}

			container.updateZoomBars();
		}

		container.m_zoomSlider.setVisible(container.m_zoomView);
		container.updateMinSides(container.isZoomViewActive());
		container.onResize();
		container.m_callBack.zoomViewChanged();
	}
}
