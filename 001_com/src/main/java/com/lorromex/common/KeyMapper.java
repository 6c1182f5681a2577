package com.lorromex.common;

/** Turns a key into the name its files are kept under. */
public interface KeyMapper
{
	Object convert(Object key);
}
