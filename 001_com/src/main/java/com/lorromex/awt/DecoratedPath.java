package com.lorromex.awt;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The filled outline of a line or path: the path stroked at a width, with a decoration (an arrow
 * head) at its start and/or end.
 */
public class DecoratedPath implements Shape {
	/**
	 * What is drawn at an end of the path.
	 */
	public enum Decoration {
		DECORATION_NONE("none", false), DECORATION_ARROW("arrow", true);

		private final String label;
		private final boolean arrow;

		Decoration(String label, boolean arrow) {
			this.label = label;
			this.arrow = arrow;
		}

		public String getLabel() {
			return label;
		}

		public boolean isArrow() {
			return arrow;
		}
	}

	private final Shape path;
	private final Shape outline;

	/**
	 * An arrow head is 4 times arrowHeadSize long and as wide, centred on the path's end.
	 */
	public DecoratedPath(Shape path, float strokeWidth, float arrowHeadSize, Decoration start, Decoration end) {
		this.path = path;
		final Area area = new Area(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
				.createStrokedShape(path));
		final List<Point2D> points = points(path);
		if (points.size() >= 2) {
			if (start != null && start.isArrow())
				area.add(new Area(arrowHead(points.get(1), points.get(0), arrowHeadSize)));
			if (end != null && end.isArrow())
				area.add(new Area(arrowHead(points.get(points.size() - 2), points.get(points.size() - 1), arrowHeadSize)));
		}
		this.outline = area;
	}

	private DecoratedPath(Shape shape) {
		this.path = shape;
		this.outline = shape;
	}

	/**
	 * The shape as a DecoratedPath: itself when it is one, else wrapped without decorations.
	 */
	public static DecoratedPath from(Shape shape) {
		return shape instanceof DecoratedPath ? (DecoratedPath) shape : new DecoratedPath(shape);
	}

	public static DecoratedPath create(Shape shape) {
		return from(shape);
	}

	/**
	 * The plain outline of a DecoratedPath; any other shape as it is.
	 */
	public static Shape unwrap(Shape shape) {
		return shape instanceof DecoratedPath ? ((DecoratedPath) shape).outline : shape;
	}

	public Shape getPath() {
		return path;
	}

	private static List<Point2D> points(Shape shape) {
		final List<Point2D> points = new ArrayList<Point2D>();
		final double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
			final int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
				final Point2D p = new Point2D.Double(c[0], c[1]);
				if (points.isEmpty() || !points.get(points.size() - 1).equals(p))
					points.add(p);
			}
		}
		return points;
	}

	private static Shape arrowHead(Point2D from, Point2D tip, float size) {
		final GeneralPath head = new GeneralPath();
		head.moveTo(0, 0);
		head.lineTo(-4 * size, -2 * size);
		head.lineTo(-4 * size, 2 * size);
		head.closePath();
		final AffineTransform t = AffineTransform.getTranslateInstance(tip.getX(), tip.getY());
		t.rotate(Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX()));
		return t.createTransformedShape(head);
	}

	@Override
	public Rectangle getBounds() {
		return outline.getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return outline.getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return outline.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return outline.contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return outline.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return outline.intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return outline.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return outline.contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return outline.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return outline.getPathIterator(at, flatness);
	}
}
