package com.lorromex.common;

/** Names of recording locations. */
public class StorageLocations
{
	public static final String defaultLocationName = LocationNames.DEFAULT;
}
