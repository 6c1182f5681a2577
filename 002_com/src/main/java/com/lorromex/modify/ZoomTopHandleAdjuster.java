/*
 * Resizes a zoom rectangle when its top handle is dragged, keeping the full-size aspect ratio, the
 * horizontal center and the bottom edge fixed.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomTopHandleAdjuster implements RectAdjuster {
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;
	final ZoomInfo info;

	ZoomTopHandleAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer container,
			ZoomInfo info) {
		this.container = container;
		this.info = info;
	}

	public Rectangle adjust(int weightedDelta, int unweightedDelta, Rectangle rect) {
		
		// Converts the vertical drag into a width change at the aspect ratio and makes it even, so
		// each side moves by the same amount: a delta of 10 at 16x9 gives -17, which becomes -16.
		int px = -unweightedDelta * this.info.fullSize.width / this.info.fullSize.height;
		if (px % 2 != 0) {
			++px;
		}
		// When the new width lands in the same whole percent as newSize's width (from 100% up to
		// just under 101%), it snaps to exactly that width.
		if ((rect.width - px) * 100 / this.info.newSize.width == 100) {
			px = rect.width - this.info.newSize.width;
		}
		rect.x += px / 2;
		rect.width -= px;
		int oldHeight = rect.height;
		rect.height = rect.width * this.info.fullSize.height
				/ this.info.fullSize.width;
		// Moving y by the change in height keeps y plus height, the bottom edge, where it was.
		rect.y -= rect.height - oldHeight;
		return rect;
	}
}
