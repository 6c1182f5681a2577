package com.lorromex.common;

/** Names of recording locations. */
public class LocationNames
{
	/** The location in the app's own temp folder ("On This Computer"). */
	public static final String DEFAULT = "DEFAULT";
}
