package com.bric.geom;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shape library's measured path (com.bric.geom): the shape flattened into line
 * segments, giving its length, and the point and the direction at a distance along it.
 */
public class MeasuredShape {

	private final List<double[]> segments = new ArrayList<double[]>();
	private float length;

	public MeasuredShape(Shape shape) {
		double[] c = new double[6];
		double startX = 0, startY = 0, x = 0, y = 0;
		for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				x = startX = c[0];
				y = startY = c[1];
				continue;
			}
			double nx = type == PathIterator.SEG_CLOSE ? startX : c[0];
			double ny = type == PathIterator.SEG_CLOSE ? startY : c[1];
			double len = Math.hypot(nx - x, ny - y);
			if (len > 0) {
				segments.add(new double[] { x, y, nx, ny, len });
				length += len;
			}
			x = nx;
			y = ny;
		}
	}

	/** The length of the whole shape. */
	public float b() {
		return length;
	}

	/** The direction, in radians, of the shape at the given distance from its start. */
	public double a(float distance) {
		double[] s = segments.get(segmentAt(distance));
		return Math.atan2(s[3] - s[1], s[2] - s[0]);
	}

	/** The point at the given distance from the start, stored in dest when it is given. */
	public Point2D a(float distance, Point2D dest) {
		int index = segmentAt(distance);
		double before = 0;
		for (int i = 0; i < index; i++) {
			before += segments.get(i)[4];
		}
		double[] s = segments.get(index);
		double f = Math.max(0, Math.min(1, (distance - before) / s[4]));
		Point2D p = dest != null ? dest : new Point2D.Double();
		p.setLocation(s[0] + (s[2] - s[0]) * f, s[1] + (s[3] - s[1]) * f);
		return p;
	}

	/** The index of the segment that holds the given distance; past the end, the last one. */
	private int segmentAt(float distance) {
		double before = 0;
		for (int i = 0; i < segments.size(); i++) {
			before += segments.get(i)[4];
			if (distance <= before) {
				return i;
			}
		}
		return segments.size() - 1;
	}
}
