package com.lorromex.common;

/**
 * Waits, as good as for ever, on its own thread; when interrupted without stop, runs the task
 * (see WatchdogRunnable).
 */
class ThreadRunnable implements Runnable
{
	final InterruptibleRunner owner;
	final Runnable task;

	ThreadRunnable(InterruptibleRunner owner, Runnable task)
	{
		this.owner = owner;
		this.task = task;
	}

	public void run()
	{
		try
		{
			Thread.sleep(Long.MAX_VALUE);
		}
		catch (InterruptedException e)
		{
			Logger.info("Watch thread is interrupted and stopped is: " + owner.stopped);
			if (!owner.stopped)
				task.run();
		}
	}
}
