package com.lorromex.common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Repaints a cover when it gains or loses focus, so its focus ring shows or goes. */
final class CoverFocusHandler extends FocusAdapter
{
	@Override
	public void focusGained(FocusEvent e)
	{
		e.getComponent().repaint();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		e.getComponent().repaint();
	}
}
