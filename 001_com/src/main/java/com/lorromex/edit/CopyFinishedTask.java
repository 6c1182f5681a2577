package com.lorromex.edit;

import com.lorromex.editor.Alerts;

/**
 * Hide the progress panel
 */
class CopyFinishedTask implements Runnable
{
	// Handles
	final VideoCopyTask copyTask;

	/**
	 * Constructor
	 * 
	 * @param t
	 */
	CopyFinishedTask(VideoCopyTask t)
	{
		copyTask = t;
	}
	
	/**
	 * Hide alert
	 */
	public void run()
	{
		// On failure the panel stays up with its error text. The callback receives copied either
		// way.
		if (! copyTask.failed )
			Alerts.hidePanel();
		
		copyTask.callback.onResult(copyTask.copied);
	}
}
