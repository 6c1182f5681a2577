package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * Resizes the zoom rectangle from its right edge, keeping the aspect ratio
 */
class RightEdgeResizer implements RectAdjuster {
	final ZoomInfo zoom;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;
	RightEdgeResizer(ModSelectedZoomEditor.ZoomPlayImageContainer container, ZoomInfo zoom) {
		this.container = container;
		this.zoom = zoom;
	}
	public Rectangle adjust(int xDelta, int yDelta, 
			Rectangle origRect) {
		// if we're about to go full-size then just set it full size
		if ((origRect.width - xDelta) * 100 / zoom.newSize.width == 100)
			xDelta = origRect.width - zoom.newSize.width;
		
		// Height follows the full-size aspect; for example, full 1920x1080 with width 960 gives
		// height 540.
		origRect.width -= xDelta;
		origRect.height = origRect.width 
			* zoom.fullSize.height / zoom.fullSize.width;
		return origRect;
	}
}
