/*
 * Adapts an Action to Runnable so it can be queued, calling perform once per run.
 */
package com.lorromex.editor;

class ActionRunnable implements Runnable
{
	final Action action;

	ActionRunnable(Action action)
	{
		this.action = action;
	}

	public void run()
	{
		action.perform();
	}
}
