package com.lorromex.common;

public class Suppliers
{
	/**
	 * Wraps o in a Supplier whose get always returns that same object.
	 */
	public static Supplier of(Object o)
	{
		return new EditItem(o);
	}
}
