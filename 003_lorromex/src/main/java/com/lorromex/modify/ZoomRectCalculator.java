/*
 * Resizes a zoom rectangle about its center while keeping the full-size aspect ratio. Width
 * changes are kept even, and steps are chosen until the height change is also even, so both halve
 * cleanly.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomRectCalculator implements RectAdjuster {
	final ZoomInfo zoomInfo;
	final ModSelectedZoomEditor.ZoomPlayImageContainer container;

	ZoomRectCalculator(final ModSelectedZoomEditor.ZoomPlayImageContainer zoomPlayImageContainer, final ZoomInfo zoomInfo2) {
		container = zoomPlayImageContainer;
		zoomInfo = zoomInfo2;
	}

	public Rectangle adjust(int delta, final int cursorY, final Rectangle theRect) {
		// For example, delta 3 becomes 4. With full size 1600x900, width 1000 and height 562, the
		// new height 996*900/1600 = 560 differs by 2, so no further step is taken.
		if(delta % 2 != 0) {
            // adjust delta to be even
            delta += delta > 0 ? 1 : -1;
        }

        // keep stepping until the resulting height is even
        while ((theRect.height - (theRect.width - delta) * zoomInfo.fullSize.height / zoomInfo.fullSize.width) % 2 != 0) {
            delta += delta > 0 ? 2 : -2;
        }

        // An integer percentage of exactly 100 snaps the width to the zoom's new width.
        if ((theRect.width - delta) * 100 / zoomInfo.newSize.width == 100) { // 100%
            delta = theRect.width - zoomInfo.newSize.width;
        }
        int oldHeight = theRect.height;
        theRect.width -= delta;

        theRect.height = theRect.width * zoomInfo.fullSize.height / zoomInfo.fullSize.width;

        // Moving y by half the height change and x by half of delta keeps the center in place.
        theRect.y -= (theRect.height - oldHeight) / 2;
        theRect.x += delta / 2;
		return theRect;
	}
}
