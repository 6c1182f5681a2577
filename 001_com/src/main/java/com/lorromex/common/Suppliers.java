package com.lorromex.common;

/** Suppliers of fixed values. */
public class Suppliers
{
	/** A supplier that always gives value. */
	public static Supplier of(final Object value)
	{
		return () -> value;
	}
}
