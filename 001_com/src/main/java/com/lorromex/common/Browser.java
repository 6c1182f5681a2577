package com.lorromex.common;

/** Browsers that links can be opened with; DEFAULT is the system's. */
public enum Browser
{
	DEFAULT,
	SAFARI,
	FIREFOX,
	CHROME,
	IE,
}
