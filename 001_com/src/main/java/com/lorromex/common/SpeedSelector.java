package com.lorromex.common;

public class SpeedSelector
{
	/**
	 * Wraps o in a Supplier whose get always returns that same object.
	 */
	public static Supplier of(Object o)
	{
		return new EditItem(o);
	}
}
