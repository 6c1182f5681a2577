/*
 * Runs when a cancel finishes: it unlocks the progress menu that TaskMenuCommandRunnable locked,
 * hides the menu, and hides the panel once no active tasks remain.
 */
package com.lorromex.editor;

class TaskCancelFinishedRunnable implements Runnable
{
	final TaskMenuCommandRunnable handler;
	
	TaskCancelFinishedRunnable(TaskMenuCommandRunnable handler) { this.handler = handler; }
	
	@Override
	public void run()
	{
		Editor.progressLocked = false;
		handler.control.hideMenu();
		if (Editor.countActiveTasks() == 0)
		{
			Editor.hideProgressPanel();
		}
	}
}
