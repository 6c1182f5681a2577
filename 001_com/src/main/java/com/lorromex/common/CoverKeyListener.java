package com.lorromex.common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.HyperlinkEvent;

/** Activates the covered link with the look and feel's button key (e.g. Space). */
final class CoverKeyListener extends KeyAdapter
{
	final HtmlPaneButtons.ButtonCover cover;

	CoverKeyListener(HtmlPaneButtons.ButtonCover cover)
	{
		this.cover = cover;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (HtmlPaneButtons.isActivationKey(e))
			cover.fireHyperlink(e, HyperlinkEvent.EventType.ACTIVATED);
	}
}
