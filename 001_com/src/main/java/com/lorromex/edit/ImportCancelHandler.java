package com.lorromex.edit;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

/**
 * Import cancel handler
 */
class ImportCancelHandler extends HyperlinkDispatcher
{
	// Import task
	final VideoImportTask importTask;
	
	/**
	 * Constructor
	 */
	ImportCancelHandler(VideoImportTask importTask)
	{
		this.importTask = importTask;
	}

	/**
	 * On link activated
	 * 
	 * (non-Javadoc)
	 * @see com.lorromex.common.HyperlinkDispatcher#onLinkActivated(java.awt.Component, java.lang.String)
	 */
	protected void onLinkActivated(
		Component container,
		String tag)
	{
		// Check cancel
		if (tag.equalsIgnoreCase("cancel"))
		{
			// Cancel finishes the encoder instead of interrupting a thread. The tag match ignores
			// case, and other links do nothing.
			importTask.encoder.finish();
		}
	}
}
