package com.lorromex.common;

/** Logger2 with the names its callers use: lines get the prefix and the fields put in. */
public class LogContext extends Logger2
{
	public LogContext(String prefix)
	{
		super(prefix);
	}

	public LogContext put(String field, Object value)
	{
		addField(field, value);
		return this;
	}

	public void log(Object text)
	{
		info(text);
	}
}
