package com.lorromex.editor;

/**
 * Empty completion callback for showAlertLater. Nothing runs after the alert.
 */
class NoOpRunnable2 implements Runnable
{
	final CaptureDoneRunnable doneTask;
	NoOpRunnable2(CaptureDoneRunnable dr) { doneTask = dr; }
	
	@Override
	public void run()
	{
	}
}
