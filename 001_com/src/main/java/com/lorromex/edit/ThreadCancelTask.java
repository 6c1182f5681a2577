package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.RunnableThread;

/**
 * Handle the cancellation of a thread
 */
class ThreadCancelTask implements Runnable
{
	// Handles
	final ResultCallback callback;
	final RunnableThread thread;
	final VideoFileChooser chooser;
	
	/**
	 * Constructor
	 * 
	 * @param chooser
	 * @param thread
	 * @param callback
	 */
	ThreadCancelTask(VideoFileChooser chooser, RunnableThread thread, ResultCallback callback)
	{
		this.chooser = chooser;
		this.thread = thread;
		this.callback = callback;
	}
	
	/**
	 * Run to interrupt thread
	 */
	public void run()
	{
		// Interrupts only a live thread.
		if (thread.isAlive())
			thread.interrupt();
		// The callback always receives false, even if the thread had already finished.
		callback.onResult(false);
	}
}
