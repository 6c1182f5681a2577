package com.lorromex.common;

/**
 * A component name that focus may go to: the exact name, or with a trailing "*" every name that
 * starts with the part before it.
 */
public class FocusTarget implements StringMatcher
{
	private final String name;

	public FocusTarget(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean matches(String componentName)
	{
		if (componentName == null)
			return false;
		if (name.endsWith("*"))
			return componentName.startsWith(name.substring(0, name.length() - 1));
		return name.equals(componentName);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
