package com.lorromex.common;

/** Passes an applet's script calls on to the listener of the page that holds it. */
public class AppletContextAdapter
{
	private final AppletEventListener listener;

	public AppletContextAdapter(AppletEventListener listener)
	{
		this.listener = listener;
	}

	public Object call(String function, String... args)
	{
		return listener.runCommand(function, args);
	}
}
