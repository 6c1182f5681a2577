package com.lorromex.edit;

import com.lorromex.editor.CloseWatcher;

/**
 * Close watcher that blocks closing while the copy runs
 */
class CopyCancellationToken implements CloseWatcher
{
	// Handles
	final VideoCopyTask copyTask;
	
	/**
	 * Constructor
	 * 
	 * @param copyTask
	 */
	CopyCancellationToken(VideoCopyTask copyTask)
	{
		this.copyTask = copyTask;
	}

	/**
	 * Close approval
	 */
	public boolean allowsClose()
	{
		// Always refuses, so closing is blocked while this token is registered.
		return false;
	}
}
