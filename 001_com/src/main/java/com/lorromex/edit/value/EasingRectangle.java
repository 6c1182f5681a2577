/*
 * Rectangle that keeps fractional bounds beside the int ones, with getX, getY, getWidth and
 * getHeight returning the doubles instead of the inherited ints.
 */
package com.lorromex.edit.value;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class EasingRectangle extends Rectangle {
	private double m_easingX;
	private double m_easingY;
	private double m_easingW;
	private double m_easingH;
	
	/**
	 * The caller supplies the int bounds separately, so it can round them however it likes while
	 * the doubles stay exact.
	 */
	public EasingRectangle(int roundX, int roundY, int roundW, int roundH, double x, double y, double w, double h) {
		super(roundX, roundY, roundW, roundH);
		
		m_easingX = x;
		m_easingY = y;
		m_easingW = w;
		m_easingH = h;
	}
	
	public EasingRectangle(double x, double y, double w, double h) {
		// Here the int bounds are truncated, so x 4.6 gives int x 4 and getX 4.6.
		super((int)x, (int)y, (int)w, (int)h);
		
		m_easingX = x;
		m_easingY = y;
		m_easingW = w;
		m_easingH = h;
	}
	
	public EasingRectangle(Point point, Dimension size) {
		// The int bounds come from the inherited fields, while the doubles come from the getters,
		// so an EasingPoint or EasingDimension passed in keeps its fractional values.
		super(point, size);
		m_easingX = point.getX();
		m_easingY = point.getY();
		m_easingW = size.getWidth();
		m_easingH = size.getHeight();
	}

	@Override
	public double getX() {
		return m_easingX;
	}
	
	@Override
	public double getY() {
		return m_easingY;
	}
	
	@Override
	public double getWidth() {
		return m_easingW;
	}
	
	@Override
	public double getHeight() {
		return m_easingH;
	}
}
