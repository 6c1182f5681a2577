package com.lorromex.edit;

import com.lorromex.common.ProgressListener;

import java.awt.EventQueue;

/**
 * Listener to notify the copy task that it should update the progress panel
 */
class CopyProgressListener implements ProgressListener
{
	// Handles
	final VideoCopyTask copyTask;
	
	/**
	 * Constructor
	 * 
	 * @param t
	 */
	CopyProgressListener(VideoCopyTask t)
	{
		this.copyTask = t;
	}
	
	/**
	 * Progress listener contains errors, or the percentage done
	 */
	public void onProgress(int percent)
	{
		// A negative percent marks the copy failed on the calling thread before the display update
		// is queued.
		if (percent < 0)
		{
			copyTask.failed = true;
		}
		EventQueue.invokeLater(new CopyProgressUpdate(this, percent));
	}
}
