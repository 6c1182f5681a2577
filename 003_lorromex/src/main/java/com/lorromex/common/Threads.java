package com.lorromex.common;

import java.awt.EventQueue;

/** ThreadUtils under the name its callers use. */
public class Threads extends ThreadUtils
{
	/** Logs a warning when not called on the Swing thread. */
	public static void checkEventThread()
	{
		if (!EventQueue.isDispatchThread())
			Logger3.warn("Not on the event thread: " + ThreadUtils.getStackTraceString());
	}
}
