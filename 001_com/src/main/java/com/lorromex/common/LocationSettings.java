package com.lorromex.common;

/** Settings of recording locations. */
public class LocationSettings
{
	public static final String DEFAULT_LOCATION = LocationNames.DEFAULT;
}
