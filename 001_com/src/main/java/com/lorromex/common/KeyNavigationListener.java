package com.lorromex.common;

import java.awt.Component;

/**
 * The arrow keys move the focus through the focus cycle: Left and Up to the previous component,
 * Right and Down to the next, as Shift+Tab and Tab do.
 */
public class KeyNavigationListener extends ArrowKeyHandler
{
	@Override
	protected boolean selectPrevious(Component component)
	{
		component.transferFocusBackward();
		return true;
	}

	@Override
	protected boolean selectNext(Component component)
	{
		component.transferFocus();
		return true;
	}
}
