/*
 * Passed to showAlertLater for the what's-next edit alert; its run does nothing.
 */
package com.lorromex.editor;

class WhatsNextAlertDoneRunnable implements Runnable
{
	final CaptureDoneRunnable doneTask;
	WhatsNextAlertDoneRunnable(CaptureDoneRunnable dr) { doneTask = dr; }
	
	@Override
	public void run()
	{
	}
}
