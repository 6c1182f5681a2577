package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * Resizes the zoom rectangle from its left edge, keeping the aspect ratio
 */
class LeftEdgeResizer implements RectAdjuster {
	final ZoomInfo zoom;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;
	LeftEdgeResizer(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoom) {
		this.container = container;
		this.zoom = zoom;
	}
	public Rectangle adjust(int xDelta, int yDelta, 
				Rectangle origRect) {
		// if we're about to go full-size then just set it full size
		if ((origRect.width + xDelta) * 100 / zoom.newSize.width == 100)
			xDelta = zoom.newSize.width - origRect.width;
		
		int origHeight = origRect.height;
		// The left edge moves by xDelta while the right edge stays put.
		origRect.x -= xDelta;
		origRect.width += xDelta;
		origRect.height = origRect.width 
			* zoom.fullSize.height / zoom.fullSize.width;
		// The height change is split evenly so the rectangle stays vertically centered. For
		// example, if the height grows by 40, y moves up 20.
		origRect.y -= (origRect.height - origHeight) / 2;
		
		return origRect;
	}
		
}
