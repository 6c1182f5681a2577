package com.lorromex.common.geom;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Geometry helpers.
 */
public class GeomUtils {
	/**
	 * The shape with every point, control points included, moved to the nearest whole pixel.
	 */
	public static Shape snap(Shape shape) {
		GeneralPath path = new GeneralPath();
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			for (int i = 0; i < c.length; i++)
				c[i] = Math.rint(c[i]);
			switch (type) {
			case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
			case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
			case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
			case PathIterator.SEG_CUBICTO: path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
			default: path.closePath();
			}
		}
		return path;
	}
}
