/*
 * Dimension tagged with a PIPState. Two instances are equal only when they have the same class,
 * the same width and height, and the same state.
 */
package com.lorromex.edit.value;

import java.awt.Dimension;

public class PIPDimension extends Dimension
{
	private static final long serialVersionUID = 1L;
	private PIPState m_state;

	public PIPDimension(Dimension d, PIPState s)
	{
		super(d);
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
		// super.equals first checks the width and height.
		if (!super.equals(o)) return false;

		PIPDimension that = (PIPDimension) o;

		return m_state == that.m_state;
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
