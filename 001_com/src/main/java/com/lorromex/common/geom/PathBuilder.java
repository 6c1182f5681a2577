package com.lorromex.common.geom;

import java.awt.geom.GeneralPath;

/**
 * Builds a path from the points of a mouse drag, in the order they come: the first point starts
 * the path and each later one adds a line to it. Subclasses may shape the points otherwise; the
 * time and flags of each point are handed to them.
 */
public class PathBuilder {
	protected final GeneralPath path = new GeneralPath();
	protected int pointCount;

	/**
	 * @param time when the point was recorded, in milliseconds
	 * @param flags 1 when the aspect ratio is to be kept, else 0
	 */
	public void addPoint(double x, double y, long time, int flags) {
		if (pointCount == 0) {
			path.moveTo(x, y);
		} else {
			path.lineTo(x, y);
		}
		pointCount++;
	}

	public GeneralPath getPath() {
		return path;
	}
}
