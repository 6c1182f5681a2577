package com.lorromex.common;

/** BooleanToggle under the name this part's toggles use. */
public abstract class ToggleBase extends BooleanToggle
{
	protected ToggleBase(boolean initialState)
	{
		super(initialState);
	}
}
