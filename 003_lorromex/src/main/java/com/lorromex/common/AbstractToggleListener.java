package com.lorromex.common;

/** BooleanToggle under the name its callers use. */
public abstract class AbstractToggleListener extends BooleanToggle
{
	protected AbstractToggleListener(boolean initialState)
	{
		super(initialState);
	}
}
