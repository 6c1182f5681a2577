package com.lorromex.common;

/** The error logged while encoding: reset before, read after (see Logger3.getLastError). */
public class EncoderStatus
{
	private static String before;

	public static synchronized void reset()
	{
		before = Logger3.getLastError();
	}

	/** The last error logged since reset, or null. */
	public static synchronized String getLastError()
	{
		String last = Logger3.getLastError();
		return last == null || last.equals(before) ? null : last;
	}
}
