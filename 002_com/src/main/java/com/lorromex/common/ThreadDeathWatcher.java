package com.lorromex.common;

/** StoppableThread under the name this part uses. */
public class ThreadDeathWatcher extends StoppableThread
{
	public ThreadDeathWatcher(Runnable onDeath)
	{
		super(onDeath);
	}
}
