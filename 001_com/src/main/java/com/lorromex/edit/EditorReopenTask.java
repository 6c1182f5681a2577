package com.lorromex.edit;

import com.lorromex.editor.Alerts;

/**
 * Delivers the chosen video source and hides the blocking alert
 */
class EditorReopenTask implements Runnable
{
	// Handles
	final ChooseVideoTask task;

	// CTor
	EditorReopenTask(ChooseVideoTask task)
	{
		this.task = task;
	}

	// Run
	public void run()
	{
		// The callback runs while the blocking alert is still shown; the alert is hidden
		// afterwards.
		task.chooseCallback.onResult(
			new FileVideoSource(
				task.owner, 					
				task.videoFile, 
				task.videoInfo));
		Alerts.hideBlocking();
	}
}
