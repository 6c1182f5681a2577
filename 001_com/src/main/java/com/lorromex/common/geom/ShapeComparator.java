package com.lorromex.common.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;

/**
 * Compares shapes by their outlines.
 */
public class ShapeComparator {
	/**
	 * True when both outlines have the same segments with the same points and winding rule.
	 */
	public static boolean shapesEqual(Shape a, Shape b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		PathIterator ia = a.getPathIterator(null);
		PathIterator ib = b.getPathIterator(null);
		if (ia.getWindingRule() != ib.getWindingRule())
			return false;
		double[] ca = new double[6], cb = new double[6];
		while (!ia.isDone() && !ib.isDone()) {
			Arrays.fill(ca, 0);
			Arrays.fill(cb, 0);
			if (ia.currentSegment(ca) != ib.currentSegment(cb) || !Arrays.equals(ca, cb))
				return false;
			ia.next();
			ib.next();
		}
		return ia.isDone() && ib.isDone();
	}

	/**
	 * The union of two rectangles that sit side by side on the same row (same top and height,
	 * touching or overlapping horizontally) or one above the other in the same column; null when
	 * they don't.
	 */
	public static Rectangle mergeAdjacent(Rectangle r1, Rectangle r2) {
		boolean sameRow = r1.y == r2.y && r1.height == r2.height
				&& r1.x <= r2.x + r2.width && r2.x <= r1.x + r1.width;
		boolean sameColumn = r1.x == r2.x && r1.width == r2.width
				&& r1.y <= r2.y + r2.height && r2.y <= r1.y + r1.height;
		return sameRow || sameColumn ? r1.union(r2) : null;
	}
}
