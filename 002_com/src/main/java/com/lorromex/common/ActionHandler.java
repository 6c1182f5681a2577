package com.lorromex.common;

import java.awt.Component;

/** A link listener that hands the target of each activated link to handleAction. */
public abstract class ActionHandler extends HyperlinkDispatcher
{
	@Override
	protected void onLinkActivated(Component context, String link)
	{
		handleAction(link);
	}

	protected abstract void handleAction(String action);
}
