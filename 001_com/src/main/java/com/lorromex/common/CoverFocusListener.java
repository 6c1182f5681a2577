package com.lorromex.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.HyperlinkEvent;

/**
 * A focused cover counts as the mouse over its link (so its title shows) and is scrolled into
 * view; losing focus leaves the link.
 */
final class CoverFocusListener implements FocusListener
{
	final HtmlPaneButtons.ButtonCover cover;

	CoverFocusListener(HtmlPaneButtons.ButtonCover cover)
	{
		this.cover = cover;
	}

	public void focusGained(FocusEvent e)
	{
		cover.scrollRectToVisible(new java.awt.Rectangle(0, 0, cover.getWidth(), cover.getHeight()));
		cover.fireHyperlink(e, HyperlinkEvent.EventType.ENTERED);
	}

	public void focusLost(FocusEvent e)
	{
		cover.fireHyperlink(e, HyperlinkEvent.EventType.EXITED);
	}
}
