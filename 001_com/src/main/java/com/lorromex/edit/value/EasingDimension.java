/*
 * Dimension that keeps a fractional width and height: the inherited int fields hold truncated
 * values, while getWidth and getHeight return the exact doubles.
 */
package com.lorromex.edit.value;

import java.awt.Dimension;

public class EasingDimension extends Dimension {
	private double m_easingW;
	private double m_easingH;
	private Dimension m_start;
	private Dimension m_end;
	
	public EasingDimension(double easingW, double easingH, Dimension start, Dimension end) {
		// The cast truncates toward zero, so width 12.7 stores 12 while getWidth still returns
		// 12.7.
		super((int)easingW, (int)easingH);
		m_easingW = easingW;
		m_easingH = easingH;
		m_start = start;
		m_end = end;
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
