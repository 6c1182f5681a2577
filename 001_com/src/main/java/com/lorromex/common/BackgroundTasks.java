package com.lorromex.common;

/** Runs a job on a new named thread. */
public class BackgroundTasks
{
	public static Thread run(String name, Runnable job)
	{
		return ThreadUtils.startThread(name, job);
	}
}
