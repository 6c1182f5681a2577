/*
 * Shows the controls again and brings their window back on top. Turning always-on-top off and then
 * on re-applies it.
 */
package com.lorromex.capture.tasks;

class RefocusTask implements Runnable
{
	final ControlsStateListener owner;

	RefocusTask(ControlsStateListener owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.task.controls.setShown(true);
		owner.task.controls.getWindow().setAlwaysOnTop(false);
		owner.task.controls.getWindow().setAlwaysOnTop(true);
	}
}
