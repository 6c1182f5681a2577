package com.lorromex.common;

/** A handler known by a name, given the data of each request. */
public abstract class NamedHandler
{
	protected final String name;

	protected NamedHandler(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** True when the request was handled. */
	public abstract boolean handle(Object data);
}
