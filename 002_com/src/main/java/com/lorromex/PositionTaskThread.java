package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;

/**
 * The runner's position thread: whenever the engine's time reaches the time the tracker asks for,
 * the tracker is set to that time and the handler and listeners hear of it. When the tracker asks
 * for no more time (-1) they are told it is done.
 */
class PositionTaskThread extends Thread
{
	private static final long TICK_MS = 5L;

	final TaskRunner owner;

	PositionTaskThread(TaskRunner owner)
	{
		super("PositionTaskThread");
		this.owner = owner;
		setDaemon(true);
	}

	public void run()
	{
		boolean finished = false;
		try
		{
			while (!isInterrupted())
			{
				long next = owner.source.getPosition();
				if (next == -1L)
				{
					finished = true;
					break;
				}
				long now = owner.engine.getTime();
				if (now < next)
				{
					Thread.sleep(TICK_MS);
					continue;
				}
				owner.source.setPosition(now);
				owner.lastTime = now;
				if (owner.handler != null)
					owner.handler.onProgress(now);
				for (Object l : owner.listeners)
					((TimelineProgressListener) l).onProgress(now);
			}
		}
		catch (InterruptedException e)
		{
			Log.info((Object) "Position thread interrupted.");
		}
		finally
		{
			owner.source.release();
			if (finished)
			{
				if (owner.handler != null)
					owner.handler.onDone(true);
				for (Object l : owner.listeners)
					((TimelineProgressListener) l).onDone(true);
			}
		}
	}
}
