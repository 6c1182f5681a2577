/*
 * Defers a PositionAdvanceTask onto the AWT event queue so that page changes run on the event
 * thread.
 */
package com.lorromex.capture.tasks;

import java.awt.EventQueue;

class StartTask implements Runnable
{
	final DemoCaptureTask owner;

	StartTask(DemoCaptureTask owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		EventQueue.invokeLater(new PositionAdvanceTask(this));
	}
}
