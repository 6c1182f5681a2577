package com.lorromex.common.awt;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Four corners in the order north-west, north-east, south-east, south-west: a rectangle after any
 * affine transform. Its control points are the corners, the middles of the sides and a rotate
 * point above the middle of the north side.
 */
public class Quadrilateral implements Shape, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * How far the rotate point stands off the north side.
	 */
	static final double ROTATE_DISTANCE = 20;

	public enum ControlPointType {
		NORTH_WEST, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, ROTATE;

		public boolean isNorthEdge() {
			return this == NORTH_WEST || this == NORTH || this == NORTH_EAST;
		}

		public boolean isSouthEdge() {
			return this == SOUTH_WEST || this == SOUTH || this == SOUTH_EAST;
		}

		public boolean isEastEdge() {
			return this == NORTH_EAST || this == EAST || this == SOUTH_EAST;
		}

		public boolean isWestEdge() {
			return this == NORTH_WEST || this == WEST || this == SOUTH_WEST;
		}

		public boolean isCorner() {
			return this == NORTH_WEST || this == NORTH_EAST || this == SOUTH_EAST || this == SOUTH_WEST;
		}

		// Every handle on the outline of the box, that is all but the rotate handle
		public boolean isSideHandle() {
			return this != ROTATE;
		}

		// The handle across the box; the rotate handle has none and stays itself
		public ControlPointType getOpposite() {
			switch (this) {
				case NORTH_WEST: return SOUTH_EAST;
				case NORTH: return SOUTH;
				case NORTH_EAST: return SOUTH_WEST;
				case EAST: return WEST;
				case SOUTH_EAST: return NORTH_WEST;
				case SOUTH: return NORTH;
				case SOUTH_WEST: return NORTH_EAST;
				case WEST: return EAST;
				default: return this;
			}
		}
	}

	/**
	 * What moveControlPoint does when a side is dragged across the opposite one.
	 */
	public enum AxesCrossBehavior {
		/** Throw an AxesFlipException telling which axes were crossed. */
		THROW_EXCEPTION,
		/** Stop the side one unit short of the opposite one. */
		NO_FLIP
	}

	/**
	 * A drag crossed the opposite side on the x and/or y axis of the quadrilateral.
	 */
	public static class AxesFlipException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		private final boolean flippedX;
		private final boolean flippedY;

		public AxesFlipException(boolean flippedX, boolean flippedY) {
			super("Axes crossed (x: " + flippedX + ", y: " + flippedY + ")");
			this.flippedX = flippedX;
			this.flippedY = flippedY;
		}

		public boolean isFlippedX() {
			return flippedX;
		}

		public boolean isFlippedY() {
			return flippedY;
		}
	}

	/**
	 * Which way the quadrilateral is turned.
	 */
	public static class Orientation implements Serializable {
		private static final long serialVersionUID = 1L;
		private final double angle;

		Orientation(double angle) {
			this.angle = angle;
		}

		/**
		 * The angle of the north side, in radians from 0 up to 2 PI.
		 */
		public double getAngle() {
			return angle;
		}
	}

	private final Point2D[] corners;

	public Quadrilateral(Rectangle2D r) {
		this(new Point2D.Double(r.getMinX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMinY()),
				new Point2D.Double(r.getMaxX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMaxY()));
	}

	public Quadrilateral(Point2D northWest, Point2D northEast, Point2D southEast, Point2D southWest) {
		corners = new Point2D[] { (Point2D) northWest.clone(), (Point2D) northEast.clone(),
				(Point2D) southEast.clone(), (Point2D) southWest.clone() };
	}

	public Point2D getNorthWest() { return (Point2D) corners[0].clone(); }
	public Point2D getNorthEast() { return (Point2D) corners[1].clone(); }
	public Point2D getSouthEast() { return (Point2D) corners[2].clone(); }
	public Point2D getSouthWest() { return (Point2D) corners[3].clone(); }

	public Point2D getFirstCorner() { return getNorthWest(); }
	public Point2D getSecondCorner() { return getNorthEast(); }
	public Point2D getThirdCorner() { return getSouthEast(); }
	public Point2D getFourthCorner() { return getSouthWest(); }

	public Point2D getCenter() {
		double x = 0, y = 0;
		for (Point2D p : corners) {
			x += p.getX();
			y += p.getY();
		}
		return new Point2D.Double(x / 4, y / 4);
	}

	public Quadrilateral transform(AffineTransform t) {
		Point2D[] p = new Point2D[4];
		for (int i = 0; i < 4; i++)
			p[i] = t.transform(corners[i], null);
		return new Quadrilateral(p[0], p[1], p[2], p[3]);
	}

	public Point2D getControlPoint(ControlPointType type) {
		switch (type) {
		case NORTH_WEST: return getNorthWest();
		case NORTH_EAST: return getNorthEast();
		case SOUTH_EAST: return getSouthEast();
		case SOUTH_WEST: return getSouthWest();
		case NORTH: return middle(corners[0], corners[1]);
		case EAST: return middle(corners[1], corners[2]);
		case SOUTH: return middle(corners[2], corners[3]);
		case WEST: return middle(corners[3], corners[0]);
		default: {
			// From the middle of the north side, away from the south side.
			Point2D north = middle(corners[0], corners[1]);
			Point2D south = middle(corners[2], corners[3]);
			double dx = north.getX() - south.getX(), dy = north.getY() - south.getY();
			double len = Math.hypot(dx, dy);
			if (len == 0)
				return new Point2D.Double(north.getX(), north.getY() - ROTATE_DISTANCE);
			return new Point2D.Double(north.getX() + dx / len * ROTATE_DISTANCE, north.getY() + dy / len * ROTATE_DISTANCE);
		}
		}
	}

	public Orientation getOrientation() {
		double angle = Math.atan2(corners[1].getY() - corners[0].getY(), corners[1].getX() - corners[0].getX());
		if (angle < 0)
			angle += 2 * Math.PI;
		return new Orientation(angle);
	}

	/**
	 * The rectangle whose rotation about its centre gives this quadrilateral: its width is the
	 * north side, its height the west side, its rotation the angle of the north side.
	 */
	public RotatedRectangle toRotatedRectangle() {
		double w = corners[0].distance(corners[1]);
		double h = corners[0].distance(corners[3]);
		double rotation = Math.atan2(corners[1].getY() - corners[0].getY(), corners[1].getX() - corners[0].getX());
		Point2D c = getCenter();
		return new RotatedRectangle(new Rectangle2D.Double(c.getX() - w / 2, c.getY() - h / 2, w, h), rotation);
	}

	/**
	 * The quadrilateral after one control point is dragged to p. Corners and sides move in the
	 * quadrilateral's own axes, the opposite sides staying put; with keepAspect a corner keeps the
	 * ratio of width to height. ROTATE turns the quadrilateral about its centre so the rotate point
	 * points at p.
	 */
	public Quadrilateral moveControlPoint(ControlPointType type, Point2D p, boolean keepAspect, AxesCrossBehavior behavior) {
		if (type == ControlPointType.ROTATE) {
			Point2D c = getCenter();
			RotatedRectangle rr = toRotatedRectangle();
			double angle = Math.atan2(p.getY() - c.getY(), p.getX() - c.getX()) + Math.PI / 2;
			return new RotatedRectangle(rr.getRectangle(), angle).getQuadrilateral();
		}
		Point2D o = corners[0];
		double w = o.distance(corners[1]);
		double h = o.distance(corners[3]);
		double[] u = unit(o, corners[1]);
		double[] v = unit(o, corners[3]);
		double lx = (p.getX() - o.getX()) * u[0] + (p.getY() - o.getY()) * u[1];
		double ly = (p.getX() - o.getX()) * v[0] + (p.getY() - o.getY()) * v[1];
		double left = 0, top = 0, right = w, bottom = h;
		String name = type.name();
		if (name.endsWith("WEST")) left = lx;
		if (name.endsWith("EAST")) right = lx;
		if (name.startsWith("NORTH")) top = ly;
		if (name.startsWith("SOUTH")) bottom = ly;
		boolean corner = name.indexOf('_') >= 0;
		if (keepAspect && corner && w > 0 && h > 0) {
			// The larger change wins; the other side follows the ratio.
			double nw = right - left, nh = bottom - top;
			if (Math.abs(nw / w) > Math.abs(nh / h))
				nh = Math.signum(nh == 0 ? 1 : nh) * Math.abs(nw) * h / w;
			else
				nw = Math.signum(nw == 0 ? 1 : nw) * Math.abs(nh) * w / h;
			if (name.endsWith("WEST")) left = right - nw; else right = left + nw;
			if (name.startsWith("NORTH")) top = bottom - nh; else bottom = top + nh;
		}
		boolean flipX = right < left, flipY = bottom < top;
		if (flipX || flipY) {
			if (behavior == AxesCrossBehavior.THROW_EXCEPTION)
				throw new AxesFlipException(flipX, flipY);
			if (flipX) {
				if (name.endsWith("WEST")) left = right - 1; else right = left + 1;
			}
			if (flipY) {
				if (name.startsWith("NORTH")) top = bottom - 1; else bottom = top + 1;
			}
		}
		return new Quadrilateral(local(o, u, v, left, top), local(o, u, v, right, top),
				local(o, u, v, right, bottom), local(o, u, v, left, bottom));
	}

	private static Point2D middle(Point2D a, Point2D b) {
		return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
	}

	private static double[] unit(Point2D from, Point2D to) {
		double dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
		double len = Math.hypot(dx, dy);
		return len == 0 ? new double[] { 1, 0 } : new double[] { dx / len, dy / len };
	}

	private static Point2D local(Point2D o, double[] u, double[] v, double x, double y) {
		return new Point2D.Double(o.getX() + u[0] * x + v[0] * y, o.getY() + u[1] * x + v[1] * y);
	}

	private GeneralPath path() {
		GeneralPath path = new GeneralPath();
		path.moveTo(corners[0].getX(), corners[0].getY());
		for (int i = 1; i < 4; i++)
			path.lineTo(corners[i].getX(), corners[i].getY());
		path.closePath();
		return path;
	}

	@Override public Rectangle getBounds() { return path().getBounds(); }
	@Override public Rectangle2D getBounds2D() { return path().getBounds2D(); }
	@Override public boolean contains(double x, double y) { return path().contains(x, y); }
	@Override public boolean contains(Point2D p) { return path().contains(p); }
	@Override public boolean intersects(double x, double y, double w, double h) { return path().intersects(x, y, w, h); }
	@Override public boolean intersects(Rectangle2D r) { return path().intersects(r); }
	@Override public boolean contains(double x, double y, double w, double h) { return path().contains(x, y, w, h); }
	@Override public boolean contains(Rectangle2D r) { return path().contains(r); }
	@Override public PathIterator getPathIterator(AffineTransform at) { return path().getPathIterator(at); }
	@Override public PathIterator getPathIterator(AffineTransform at, double flatness) { return path().getPathIterator(at, flatness); }

	@Override
	public String toString() {
		return "Quadrilateral[" + corners[0] + ", " + corners[1] + ", " + corners[2] + ", " + corners[3] + "]";
	}
}
