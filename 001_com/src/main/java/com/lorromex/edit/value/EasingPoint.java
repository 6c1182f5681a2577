/*
 * Point that keeps fractional coordinates, with getX and getY returning the exact doubles.
 */
package com.lorromex.edit.value;

import java.awt.Point;

public class EasingPoint extends Point {
	private double m_easingX;
	private double m_easingY;
	
	public EasingPoint(double easingX, double easingY) {
		// The int fields get truncated values, so 3.9 is stored as 3.
		super((int)easingX, (int)easingY);
		m_easingX = easingX;
		m_easingY = easingY;
	}
	
	@Override
	public double getX() {
		return m_easingX;
	}
	
	@Override
	public double getY() {
		return m_easingY;
	}
}
