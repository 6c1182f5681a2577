package com.lorromex.common;

import java.awt.Component;

/** A link listener that hands the text of each activated link to onMessage. */
public abstract class AbstractLogListener extends HyperlinkDispatcher
{
	@Override
	protected void onLinkActivated(Component context, String link)
	{
		onMessage(link);
	}

	protected abstract void onMessage(String message);
}
