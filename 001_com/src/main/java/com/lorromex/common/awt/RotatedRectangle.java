/*
 * A `Shape` made of a copied rectangle and a rotation angle in radians. Every `Shape` query is
 * answered by a `Quadrilateral` built by rotating the rectangle's corners about its centre. That
 * quadrilateral is built once and cached. Both fields are set only in the constructor, and
 * `rotate` returns a new instance, so the cache never goes stale.
 */
package com.lorromex.common.awt;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Objects;

/**
 * A Shape implementation that represents a RotatedRectangle, which is the
 * combination of a Rectangle2D object and a rotation.
 */
public class RotatedRectangle implements Shape, Serializable {
	private static final long serialVersionUID = 1L;
	private Rectangle2D m_rectangle;
	private double m_rotation;
	/**
	 * This is not serialized, so it is null after deserialization and is rebuilt on the first
	 * `Shape` call.
	 */
	private transient Quadrilateral cachedQuadrilateral; // Performance
	// enhancement

	public RotatedRectangle(Rectangle2D rect, double rot) {
		// The rectangle is cloned here and in `getRectangle`, so later changes to the caller's
		// rectangle cannot move this shape.
		m_rectangle = (Rectangle2D) rect.clone();
		m_rotation = rot;
	}

	public Rectangle2D getRectangle() {
		return (Rectangle2D) m_rectangle.clone();
	}

	public double getRotation() {
		return m_rotation;
	}

	public Quadrilateral getQuadrilateral() {
		// The pivot is the centre reported by the unrotated quadrilateral. For example, a rotation
		// of `Math.PI/2` turns the corners a quarter-turn about that point.
		if (cachedQuadrilateral == null) {
			Quadrilateral base = new Quadrilateral(getRectangle());
			Point2D center = base.getCenter();
			cachedQuadrilateral = base.transform(AffineTransform.getRotateInstance(
					getRotation(), center.getX(), center.getY()));
		}
		return cachedQuadrilateral;
	}

	public RotatedRectangle rotate(double r) {
		// Angles are simply added and never reduced modulo 2π. Rotating an angle of 0 by 2π gives
		// 6.283…, which `equals` treats as different from the original.
		return new RotatedRectangle(getRectangle(), getRotation() + r);
	}

	public boolean equals(Object other) {
		if (!(other instanceof RotatedRectangle))
			return false;
		RotatedRectangle rhs = (RotatedRectangle) other;
		// This is an exact `double` comparison, so two angles that differ only by rounding are not
		// equal.
		if (rhs.getRotation() != getRotation())
			return false;
		if (!rhs.getRectangle().equals(getRectangle()))
			return false;
		return true;
	}

	public int hashCode() {
		return Objects.hash(m_rectangle, m_rotation);
	}

	public String toString() {
		return "RotatedRectangle[ rectangle=" + getRectangle() + " rotation="
				+ getRotation() + "]";
	}

	@Override
	public Rectangle getBounds() {
		// These are the bounds of the rotated corners. For any angle other than a multiple of a
		// half-turn they are usually larger than the unrotated rectangle.
		return getQuadrilateral().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return getQuadrilateral().getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return getQuadrilateral().contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return getQuadrilateral().contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return getQuadrilateral().intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return getQuadrilateral().intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return getQuadrilateral().contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return getQuadrilateral().contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return getQuadrilateral().getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return getQuadrilateral().getPathIterator(at, flatness);
	}

	/**
	 * Convenience to get the un-rotated rectangle centre x & be consistent with
	 * the Rectangle2D.getCenterX method.
	 */
	public double getCenterX() {
		// This reads the stored rectangle directly, with no copy, and ignores the rotation.
		return m_rectangle.getCenterX();
	}

	/**
	 * Convenience to get the un-rotated rectangle centre y & be consistent with
	 * the Rectangle2D.getCenterY method.
	 */
	public double getCenterY() {
		return m_rectangle.getCenterY();
	}

	/**
	 * The transform rotates about the unrotated rectangle's centre. It maps points of that
	 * rectangle onto their rotated positions.
	 */
	public AffineTransform getRotationTransform() {
		return AffineTransform.getRotateInstance(getRotation(), getCenterX(),
				getCenterY());
	}
}
