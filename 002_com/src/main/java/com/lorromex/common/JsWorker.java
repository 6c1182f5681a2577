package com.lorromex.common;

/** TaskQueue under the name this part uses. */
public class JsWorker extends TaskQueue
{
	private boolean watching = true;

	public JsWorker(String name)
	{
		super(name);
	}

	/** Whether a task that runs longer than 5 seconds is reported in the log. */
	public void setWatching(boolean watching)
	{
		this.watching = watching;
	}

	@Override
	public void addTask(final Runnable task)
	{
		if (!watching)
		{
			super.addTask(task);
			return;
		}
		super.addTask(() -> {
			long start = System.currentTimeMillis();
			task.run();
			long took = System.currentTimeMillis() - start;
			if (took > 5000)
				Logger3.warn("Task took " + took + "ms: " + task);
		});
	}

	public void post(Runnable task) { addTask(task); }
	public void queue(Runnable task) { addTask(task); }
	public void cancelAll() { cancel(); }
	public Runnable getCurrentTask() { return current(); }
}
