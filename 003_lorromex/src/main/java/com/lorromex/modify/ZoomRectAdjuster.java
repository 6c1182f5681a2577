/*
 * Resizes a zoom rectangle in place by a height increment, keeping the bottom and right edges
 * fixed and the full-size aspect ratio. Growth is capped at y, so the top stops at 0. When the
 * estimated zoom reaches exactly 100 percent, the height snaps to the zoom's new height.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomRectAdjuster implements RectAdjuster {
	final ZoomInfo info;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;

	ZoomRectAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo info) {
		this.container = container;
		this.info = info;
	}

	@Override
	public Rectangle adjust(int wincrement, int hincrement,
			Rectangle zoomPlayRect)
	{
		int height = zoomPlayRect.height + hincrement;
		// Estimate: the width the new height has at full-size aspect, as a percentage of
		// newSize.width. E.g. fullSize 1920x1080 at height 540 gives width 960, which against
		// newSize width 960 is 100.
		int estPercent = height * this.info.fullSize.width /
				this.info.fullSize.height * 100 / this.info.newSize.width;

		if (estPercent == 100) {
			hincrement = this.info.newSize.height - zoomPlayRect.height;
		}

		int widthAdj = zoomPlayRect.width;

		hincrement = Math.min(hincrement, zoomPlayRect.y);
		zoomPlayRect.y -= hincrement;
		zoomPlayRect.height += hincrement;

		zoomPlayRect.width = zoomPlayRect.height *
				info.fullSize.width / info.fullSize.height;
		zoomPlayRect.x += (widthAdj - zoomPlayRect.width);

		return zoomPlayRect;
	}
}
