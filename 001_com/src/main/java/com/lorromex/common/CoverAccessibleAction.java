package com.lorromex.common;

import javax.accessibility.AccessibleAction;
import javax.swing.event.HyperlinkEvent;

/** The one action of a cover for screen readers: activate its link. */
final class CoverAccessibleAction implements AccessibleAction
{
	final HtmlPaneButtons.ButtonCover cover;

	CoverAccessibleAction(HtmlPaneButtons.ButtonCover cover)
	{
		this.cover = cover;
	}

	public int getAccessibleActionCount()
	{
		return 1;
	}

	public String getAccessibleActionDescription(int i)
	{
		return i == 0 ? AccessibleAction.CLICK : null;
	}

	public boolean doAccessibleAction(int i)
	{
		if (i != 0)
			return false;
		cover.fireHyperlink(null, HyperlinkEvent.EventType.ACTIVATED);
		return true;
	}
}
