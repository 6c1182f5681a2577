/*
 * Runs 500 ms after the mic opens. It starts capture only if a mic line exists, then always
 * schedules ButtonEnableTask one second later.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class MicDelayRunnable implements Runnable 
{
	final DefaultMicRunnable owner;

	MicDelayRunnable(DefaultMicRunnable owner) 
	{
		super();
		this.owner = owner;
	}

	public void run() 
	{
		if (this.owner.owner.owner.owner.owner.micLine != null)
		{
			this.owner.owner.owner.owner.owner.startMicCapture();
		}

		DelayedRunner.runAfterDelay(1000, new ButtonEnableTask(this));
	}
}
