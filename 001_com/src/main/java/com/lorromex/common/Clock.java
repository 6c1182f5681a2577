package com.lorromex.common;

/** The time now, in ms since 1970. */
public class Clock
{
	public static long now()
	{
		return System.currentTimeMillis();
	}
}
