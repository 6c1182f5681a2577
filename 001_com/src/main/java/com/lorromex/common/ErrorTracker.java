package com.lorromex.common;

/** The last error logged (see Logger3.getLastError). */
public class ErrorTracker
{
	public static String getLastError()
	{
		return Logger3.getLastError();
	}
}
