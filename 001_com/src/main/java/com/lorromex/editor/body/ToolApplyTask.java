/*
 * Clears suppressUpdates, refreshes the view and edit tools, then applies the dialog's tool with
 * its callback.
 */
package com.lorromex.editor.body;

class ToolApplyTask implements Runnable
{
	final ToolDialogTask task;
	ToolApplyTask(ToolDialogTask task)
	{
		this.task = task;
	}
	@Override
	public void run()
	{
		task.body.suppressUpdates = false;
		task.body.updateView(true);
		task.body.refreshEditTools(true);
		task.body.applyTool(task.tool, task.callback, false);
	}
}
