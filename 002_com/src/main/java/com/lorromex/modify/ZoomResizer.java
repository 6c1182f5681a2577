/*
 * Shrinks a zoom rectangle's width by x and derives its height from the full size's aspect ratio,
 * changing and returning the same rectangle.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomResizer implements RectAdjuster {
	public Rectangle adjust(int x, int y, Rectangle r) {
		int dx = x;
		// A width within one percent snaps exactly: width 1290, x 5 and newSize 1280 give 100, so
		// the width becomes 1280, and a 1920 by 1080 full size gives height 720.
		if ((r.width - dx) * 100 / this.info.newSize.width == 100) {
			// Fix zoom size to 100%.
			dx = r.width - this.info.newSize.width;
		}
		// Adjust width to maintain the proportions for 'fullSize'
		r.width -= dx;
		r.height = r.width * this.info.fullSize.height / this.info.fullSize.width;
		return r;
	}

	final ZoomInfo info;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;

	ZoomResizer(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo info) {
		this.container = container;
		this.info = info;
	}
}
