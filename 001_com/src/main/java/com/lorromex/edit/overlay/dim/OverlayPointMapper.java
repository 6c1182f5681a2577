/*
 * Maps a pointer position inside the magnifier's drawn bounds back to the magnified source area,
 * returning null for points outside those bounds.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.edit.overlay.overlays.MagnifyOverlay;

import java.awt.Point;

class OverlayPointMapper implements PointMapper {
	
	final DimRenderer dimOverlay;
	
	OverlayPointMapper(DimRenderer dimOverlay) {
		this.dimOverlay = dimOverlay;
	}

	@Override
	public Point mapPoint(Point pt) {
		if (!dimOverlay.getBounds().contains(pt)) {
			return null;
		}
			
		// The ratio of source width to drawn width is used for both axes. With a magnify width of
		// 100 drawn 200 wide, the factor is 0.5.
		float factor = (((MagnifyOverlay)dimOverlay.overlay).getMagnifySize().width * 1f)/ dimOverlay.getBounds().width;
			
		Point pt2 = new Point(pt);
		pt2.x -= dimOverlay.getBounds().x;
		pt2.y -= dimOverlay.getBounds().y;
			
		// get point 0 - (magnifysize.width) based on position of cursor within bounds
		pt2.x = (int)(pt2.x * factor);
		// Continuing that example, a point 50 pixels into the bounds becomes 25, and the magnify
		// position is then added to it.
		pt2.y = (int)(pt2.y * factor);
			
		Point pos = ((MagnifyOverlay)dimOverlay.overlay).getMagnifyPosition();
			
		pt2.x += pos.x;
		pt2.y += pos.y;
		return pt2;
	}
}
