/*
 * Resizes a zoom rectangle in place for a drag of its right handle, keeping the full size's aspect
 * ratio and the rectangle's vertical centre and snapping to the zoom width when close.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomRightHandleAdjuster implements RectAdjuster
{
	final ZoomInfo zoomInfo;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;

	ZoomRightHandleAdjuster(final ModSelectedZoomEditor.ZoomPlayImageContainer container, final ZoomInfo zoomInfo)
	{
		this.container = container;
		this.zoomInfo = zoomInfo;
	}

	public Rectangle adjust(int x, final int y, final Rectangle current)
	{
		// Snap to the zoom size when the new width rounds to it
		if (100 * (current.width - x) / this.zoomInfo.newSize.width == 100)
		{
			x = current.width - this.zoomInfo.newSize.width;
		}
		final int oldHeight = current.height;
		current.width -= x;
		// Height follows the full size's ratio, e.g. full size 1920x1080 and width 960 give height
		// 540.
		current.height = this.zoomInfo.fullSize.height * current.width / this.zoomInfo.fullSize.width;
		// Moving y by half the height change keeps the centre fixed; a taller rectangle moves up.
		current.y -= (current.height - oldHeight) / 2;
		return current;
	}
}
