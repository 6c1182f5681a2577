package com.lorromex.common;

import java.awt.event.AWTEventListener;

/**
 * An AWT event listener and whether events already consumed are kept from it. Two
 * registrations are equal when their listener is.
 */
public class ListenerRegistration
{
	final AWTEventListener listener;
	final boolean skipConsumed;

	public ListenerRegistration(AWTEventListener listener, boolean skipConsumed)
	{
		this.listener = listener;
		this.skipConsumed = skipConsumed;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ListenerRegistration && ((ListenerRegistration) o).listener == listener;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(listener);
	}
}
