/*
 * Point tagged with a PIPState. Two instances are equal only when they have the same class, the
 * same coordinates, and the same state.
 */
package com.lorromex.edit.value;

import java.awt.Point;

public class PIPPoint extends Point
{
	private static final long serialVersionUID = 1L;
	private PIPState m_state;

	public PIPPoint(Point p, PIPState s)
	{
		super(p);
		m_state = s;
	}

	public PIPState getState()
	{
		return m_state;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// super.equals first checks x and y.
		if (!super.equals(o)) return false;

		PIPPoint pipPoint = (PIPPoint) o;

		return m_state == pipPoint.m_state;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// m_state must be non-null here, though equals would accept two null states.
		result = 31 * result + m_state.hashCode();
		return result;
	}
}
