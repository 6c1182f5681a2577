package com.lorromex.common;

/** Measures the time since it was made: the time a reported job has been running. */
public class ValueTracker
{
	private final long start = System.currentTimeMillis();

	/** Whole seconds since the tracker was made, as text. */
	public String currentValue()
	{
		return String.valueOf((System.currentTimeMillis() - start) / 1000);
	}
}
