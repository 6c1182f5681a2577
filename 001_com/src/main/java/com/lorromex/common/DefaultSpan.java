package com.lorromex.common;

/**
 * The span an edit tool proposes when it opens, and whether its start and its end stay as
 * proposed (true) or may be moved by the user.
 */
public class DefaultSpan implements TimeSpan
{
	private final TimeSpan span;
	private final boolean lockStart;
	private final boolean lockEnd;

	public DefaultSpan(TimeSpan span, boolean lockStart, boolean lockEnd)
	{
		this.span = span;
		this.lockStart = lockStart;
		this.lockEnd = lockEnd;
	}

	public TimeSpan getSpan()
	{
		return span;
	}

	public long getStart()
	{
		return span.getStart();
	}

	public long getEnd()
	{
		return span.getEnd();
	}

	public boolean isStartLocked()
	{
		return lockStart;
	}

	public boolean isEndLocked()
	{
		return lockEnd;
	}
}
