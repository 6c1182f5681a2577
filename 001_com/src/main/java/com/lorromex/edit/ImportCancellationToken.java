package com.lorromex.edit;

import com.lorromex.editor.CloseWatcher;

/**
 * Import cancellation token
 */
class ImportCancellationToken implements CloseWatcher
{
	// Handles
	final VideoImportTask importTask;
	
	/**
	 * Constructor
	 * 
	 * @param importTask
	 */
	ImportCancellationToken(VideoImportTask importTask)
	{
		this.importTask = importTask;
	}

	/* (non-Javadoc)
	 * @see com.lorromex.editor.CloseWatcher#allowsClose()
	 */
	public boolean allowsClose()
	{
		// Always refuses, so the application cannot close while this token is registered.
		return false;
	}
}
