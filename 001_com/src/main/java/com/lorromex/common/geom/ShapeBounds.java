package com.lorromex.common.geom;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * The tight bounds of a shape: the bounds of its outline itself, where Shape.getBounds2D may
 * include the control points of curves.
 */
public class ShapeBounds {
	/**
	 * Tolerance of the curve flattening, in the shape's units.
	 */
	static final double FLATNESS = 0.05;

	/**
	 * Empty bounds at 0,0 for a shape without points.
	 */
	public static Rectangle2D getBounds(Shape shape) {
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null, FLATNESS); !it.isDone(); it.next()) {
			if (it.currentSegment(c) == PathIterator.SEG_CLOSE)
				continue;
			minX = Math.min(minX, c[0]);
			minY = Math.min(minY, c[1]);
			maxX = Math.max(maxX, c[0]);
			maxY = Math.max(maxY, c[1]);
		}
		if (minX > maxX)
			return new Rectangle2D.Double();
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	public static Rectangle2D getTransformedBounds(Shape shape, AffineTransform transform) {
		return getBounds(transform == null ? shape : transform.createTransformedShape(shape));
	}

	// The same bounds under the names that the editors use.

	public static Rectangle2D compute(Shape shape) {
		return getBounds(shape);
	}

	public static Rectangle2D computeBounds(Shape shape) {
		return getBounds(shape);
	}

	public static Rectangle2D boundsOf(Shape shape) {
		return getBounds(shape);
	}

	public static Rectangle2D of(Shape shape) {
		return getBounds(shape);
	}

	/**
	 * The bounds of a shape given in screen coordinates.
	 */
	public static Rectangle2D toScreen(Shape shape) {
		return getBounds(shape);
	}
}
