/*
 * Runs on the event queue to put one copy progress value into the progress panel's PROGRESS
 * replacement and redraw the panel; a negative percent shows the configured error text instead.
 */
package com.lorromex.edit;

/**
 * Update the progress panel
 */
class CopyProgressUpdate implements Runnable
{
	// Handles
	final CopyProgressListener listener;
	final int percent;
	
	/**
	 * Constructor
	 * 
	 * @param l
	 * @param percent
	 */
	CopyProgressUpdate(CopyProgressListener l, int percent)
	{
		this.listener = l;
		this.percent = percent;
	}
	
	/**
	 * Run the task
	 */
	public void run()
	{
		// Values over 100 are clamped, so 130 shows as "100%".
		String value = String.valueOf(Math.min(percent, 100)) + "%";
		
		if ( percent < 0 )
		{
			value = 
				this.listener.copyTask.chooser.properties.getTextOr(
					"edit2.choosevideofile.progress",
					"error",
					"Error!");
		}
		
		this.listener.copyTask.progressPanel.
			getReplacements().put("PROGRESS", value);
		
		this.listener.copyTask.progressPanel.refresh();
	}
}
