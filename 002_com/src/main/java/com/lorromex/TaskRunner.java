/*
 * Drives a PlaybackControl together with a position thread. start starts the engine and launches
 * one PositionTaskThread the first time it is called; pause and stop go to the engine, and stop
 * then waits for that thread. Progress listeners are kept in their own list.
 */
package com.lorromex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.ThreadUtils;

public class TaskRunner
{

	PlaybackControl engine;
	PositionTracker source;
	private PositionTaskThread thread;
	TimelineProgressListener handler;
	/**
	 * Copy-on-write, so adds and removes from any thread never disturb an iteration already in
	 * progress.
	 */
	List listeners = new CopyOnWriteArrayList();
	long lastTime;

	public TaskRunner(PlaybackControl playbackControl, PositionTracker monitor, TimelineProgressListener listener)
	{
		engine = playbackControl;
		source = monitor;
		handler = listener;
	}

	public void addListener(TimelineProgressListener listener)
	{
		// Null listeners are ignored.
		if(listener == null)
		{
			return;
		} else
		{
			listeners.add(listener);
			return;
		}
	}

	public void removeListener(TimelineProgressListener listener)
	{
		listeners.remove(listener);
	}

	public void start()
	{
		engine.start();
		if(thread == null)
		{
			thread = new PositionTaskThread(this);
			thread.start();
		}
	}

	public void pause()
	{
		engine.pause();
	}

	public void stop()
	{
		engine.stop();
		ThreadUtils.awaitThread(thread, "Taskrunner", true);
	}

	public boolean isRunning()
	{
		return !engine.isPaused();
	}

	public long getTime()
	{
		return engine.getTime();
	}
}
