package com.lorromex.modify;

/**
 * The shape choices for a dim overlay's region.
 */
public enum Overlay$DimType
{
	RoundedRect,
	Oval,
}
