package com.lorromex.doc;

import com.lorromex.display.PositionAware;
import com.lorromex.display.WindowBounds;

import java.awt.Point;

/**
 * Hands a zoom control kept as a PositionAware to the player, which takes a WindowBounds: the
 * index is the scale (the bounds' width), the item's width the largest scale (the bounds'
 * height) and its height the smallest (the bounds' x).
 */
class ZoomBounds implements WindowBounds {
	final PositionAware zoom;

	ZoomBounds(PositionAware zoom) {
		this.zoom = zoom;
	}

	public void setWidth(int width) {
		zoom.setIndex(width);
	}

	public void setLocation(Point location) {
		zoom.setPosition(location);
	}

	public int getWidth() {
		return zoom.getIndex();
	}

	public int getHeight() {
		return zoom.getWidth();
	}

	public int getX() {
		return zoom.getHeight();
	}

	public Point getLocation() {
		return zoom.getPosition();
	}
}
