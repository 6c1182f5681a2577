package com.lorromex.common;

/** Logger2 under the name its callers use: lines start with the tag. */
public class TaggedLogger extends Logger2
{
	public TaggedLogger(String tag)
	{
		super(tag);
	}
}
