package com.lorromex.common;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs its tasks one after another, in the order given, on its own thread (started with the
 * first task). A task that throws is logged and the next one runs.
 */
public class TaskQueue
{
	private final String name;
	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private Thread thread;
	private boolean daemon = true;
	private volatile boolean stopped;
	private volatile Runnable current;
	private boolean suspended;

	public TaskQueue(String name)
	{
		this.name = name;
	}

	/** Whether the thread lets the program end while it waits; set before the first task. */
	public synchronized void setDaemon(boolean daemon)
	{
		this.daemon = daemon;
	}

	/** The form of setDaemon that the preview body calls on its seek queue. */
	public void setEnabled(boolean enabled)
	{
		setDaemon(enabled);
	}

	public synchronized void addTask(Runnable task)
	{
		if (stopped)
			return;
		tasks.add(task);
		if (thread == null)
		{
			thread = new Thread(this::loop, name);
			thread.setDaemon(daemon);
			thread.start();
		}
	}

	public void submit(Runnable task) { addTask(task); }
	/** Queues a task that runs the named command for the given id; the pair is logged. */
	public void submit(String id, String command, Runnable task) {
		Logger3.info("Queueing " + command + " for: " + id);
		addTask(task);
	}
	public void enqueue(Runnable task) { addTask(task); }
	public void add(Runnable task) { addTask(task); }
	public void execute(Runnable task) { addTask(task); }

	private void loop()
	{
		while (!stopped)
		{
			Runnable task;
			try
			{
				awaitResume();
				task = tasks.take();
			}
			catch (InterruptedException e)
			{
				break;
			}
			if (stopped)
				break;
			current = task;
			try
			{
				task.run();
			}
			catch (Throwable t)
			{
				Logger3.error("Task failed in queue: " + name, t);
			}
			finally
			{
				current = null;
			}
		}
	}

	/** The task running now, or null. */
	public Runnable current()
	{
		return current;
	}

	public int getQueueSize()
	{
		return tasks.size();
	}

	/** Drops the tasks that have not started. */
	public void cancel()
	{
		tasks.clear();
	}

	public void reset() { cancel(); }

	/** Drops the waiting tasks and ends the thread after the running task. */
	public synchronized void dispose()
	{
		stopped = true;
		notifyAll();
		tasks.clear();
		tasks.add(new EmptyRunnable(this));
	}

	public void shutdown() { dispose(); }
	public void stop() { dispose(); }
	public void start(Runnable task) { addTask(task); }

	/** Drops the tasks that have not started. */
	public void cancelAll() { cancel(); }

	/** The tasks waiting to run. */
	public int size() { return tasks.size(); }

	/** The tasks waiting and the one running. */
	public int getPendingCount() { return tasks.size() + (current != null ? 1 : 0); }

	public int pendingCount() { return getPendingCount(); }

	/** Holds the queue after the running task until resume; tasks may still be added. */
	public synchronized void suspend()
	{
		Logger3.info("Suspending queue: " + name);
		suspended = true;
	}

	public synchronized void resume()
	{
		Logger3.info("Resuming queue: " + name);
		suspended = false;
		notifyAll();
	}

	private synchronized void awaitResume() throws InterruptedException
	{
		while (suspended && !stopped)
			wait();
	}
}
