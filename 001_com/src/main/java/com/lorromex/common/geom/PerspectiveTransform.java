package com.lorromex.common.geom;

import java.awt.geom.Point2D;

/**
 * A projective transform of the plane: a 3x3 matrix applied to (x, y, 1), the result divided by
 * its third coordinate. It maps any quadrilateral onto any other.
 */
public class PerspectiveTransform {
	private double m00, m01, m02, m10, m11, m12, m20, m21, m22;

	public PerspectiveTransform() {
		m00 = m11 = m22 = 1;
	}

	private PerspectiveTransform(double m00, double m01, double m02, double m10, double m11, double m12,
			double m20, double m21, double m22) {
		this.m00 = m00; this.m01 = m01; this.m02 = m02;
		this.m10 = m10; this.m11 = m11; this.m12 = m12;
		this.m20 = m20; this.m21 = m21; this.m22 = m22;
	}

	/**
	 * The transform that maps the unit square's corners (0,0), (1,0), (1,1), (0,1) onto the four
	 * points given in that order.
	 */
	public static PerspectiveTransform getSquareToQuad(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3) {
		double dx3 = x0 - x1 + x2 - x3;
		double dy3 = y0 - y1 + y2 - y3;
		if (dx3 == 0 && dy3 == 0) {
			// An affine map is enough for a parallelogram.
			return new PerspectiveTransform(x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0, 0, 1);
		}
		double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
		double det = dx1 * dy2 - dx2 * dy1;
		double a13 = (dx3 * dy2 - dx2 * dy3) / det;
		double a23 = (dx1 * dy3 - dx3 * dy1) / det;
		return new PerspectiveTransform(x1 - x0 + a13 * x1, x3 - x0 + a23 * x3, x0,
				y1 - y0 + a13 * y1, y3 - y0 + a23 * y3, y0, a13, a23, 1);
	}

	/**
	 * The transform that maps the first quadrilateral's corners onto the second's, corner by
	 * corner in the order given.
	 */
	public static PerspectiveTransform getQuadToQuad(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3, double x0p, double y0p, double x1p, double y1p,
			double x2p, double y2p, double x3p, double y3p) {
		PerspectiveTransform fromSquare = getSquareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p);
		PerspectiveTransform toSquare = getSquareToQuad(x0, y0, x1, y1, x2, y2, x3, y3).inverse();
		fromSquare.concatenate(toSquare);
		return fromSquare;
	}

	/**
	 * The inverse transform (the adjoint matrix, which differs from the inverse only by a factor
	 * that the division cancels).
	 */
	public PerspectiveTransform inverse() {
		return new PerspectiveTransform(
				m11 * m22 - m12 * m21, m02 * m21 - m01 * m22, m01 * m12 - m02 * m11,
				m12 * m20 - m10 * m22, m00 * m22 - m02 * m20, m02 * m10 - m00 * m12,
				m10 * m21 - m11 * m20, m01 * m20 - m00 * m21, m00 * m11 - m01 * m10);
	}

	/**
	 * this = this x t: t is applied first, then this.
	 */
	public void concatenate(PerspectiveTransform t) {
		double n00 = m00 * t.m00 + m01 * t.m10 + m02 * t.m20;
		double n01 = m00 * t.m01 + m01 * t.m11 + m02 * t.m21;
		double n02 = m00 * t.m02 + m01 * t.m12 + m02 * t.m22;
		double n10 = m10 * t.m00 + m11 * t.m10 + m12 * t.m20;
		double n11 = m10 * t.m01 + m11 * t.m11 + m12 * t.m21;
		double n12 = m10 * t.m02 + m11 * t.m12 + m12 * t.m22;
		double n20 = m20 * t.m00 + m21 * t.m10 + m22 * t.m20;
		double n21 = m20 * t.m01 + m21 * t.m11 + m22 * t.m21;
		double n22 = m20 * t.m02 + m21 * t.m12 + m22 * t.m22;
		m00 = n00; m01 = n01; m02 = n02;
		m10 = n10; m11 = n11; m12 = n12;
		m20 = n20; m21 = n21; m22 = n22;
	}

	/**
	 * Concatenates a rotation by theta radians about (x, y): points are rotated first, then
	 * mapped by this transform.
	 */
	public void rotate(double theta, double x, double y) {
		double cos = Math.cos(theta), sin = Math.sin(theta);
		concatenate(new PerspectiveTransform(cos, -sin, x - x * cos + y * sin, sin, cos, y - x * sin - y * cos, 0, 0, 1));
	}

	/**
	 * Maps numPts points stored as x, y pairs; src and dst may be the same array.
	 */
	public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) {
		for (int i = 0; i < numPts; i++) {
			double x = src[srcOff + 2 * i], y = src[srcOff + 2 * i + 1];
			double w = m20 * x + m21 * y + m22;
			dst[dstOff + 2 * i] = (float) ((m00 * x + m01 * y + m02) / w);
			dst[dstOff + 2 * i + 1] = (float) ((m10 * x + m11 * y + m12) / w);
		}
	}

	public Point2D transform(Point2D src, Point2D dst) {
		double w = m20 * src.getX() + m21 * src.getY() + m22;
		double x = (m00 * src.getX() + m01 * src.getY() + m02) / w;
		double y = (m10 * src.getX() + m11 * src.getY() + m12) / w;
		if (dst == null)
			dst = new Point2D.Double();
		dst.setLocation(x, y);
		return dst;
	}
}
