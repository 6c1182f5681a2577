/*
 * Mouse point source that always returns the point fixed at construction.
 */
package com.lorromex.modify;

import com.lorromex.MousePointSource;

import java.awt.Point;

class PointProvider implements MousePointSource {
	final Point point;
	final ModSelectedZoomEditor owner;

	PointProvider(ModSelectedZoomEditor owner, Point point) {
		this.owner = owner;
		this.point = point;
	}

	@Override
	public Point getPoint() { return point; }
}
