package com.lorromex.common;

/**
 * Tells a listener of a value that was chosen or changed, e.g. the history point picked in the
 * undo history.
 */
public class ValueEvent
{
	private final Object value;

	public ValueEvent(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
