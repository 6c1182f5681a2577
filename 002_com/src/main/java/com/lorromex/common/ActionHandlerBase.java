package com.lorromex.common;

import java.awt.Component;

import javax.swing.event.HyperlinkEvent;

/** A link listener for links "action:arg", handed to onAction ("action" alone gives arg ""). */
public abstract class ActionHandlerBase extends ColonLinkHandler
{
	@Override
	public void onLink(Component context, String action, String arg)
	{
		onAction(action, arg);
	}

	public abstract void onAction(String action, String arg);

	/** The link event being handled (the names the handlers read it under). */
	protected HyperlinkEvent getEvent() { return getCurrentEvent(); }

	protected HyperlinkEvent getLastEvent() { return getCurrentEvent(); }
}
