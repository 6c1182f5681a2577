/*
 * Runs on a background thread during mic startup. It uses the saved mic, or when none is saved it
 * asks the line provider for the default and saves that. When a device is found it opens it and
 * schedules MicDelayRunnable 500 ms later. With no device, nothing further is scheduled.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.DebugLog;

class DefaultMicRunnable implements Runnable 
{
	final EditButton button;
	final MicStartupRunnable owner;

	DefaultMicRunnable(MicStartupRunnable owner, EditButton button) 
	{
		this.owner = owner;
		this.button = button;
	}

	public void run() 
	{
		String setDevice = this.owner.owner.owner.owner.settings.getMic();
		
		if (setDevice == null) 
		{
			DebugLog.info("Looking for default mic.");
			setDevice = this.owner.owner.owner.owner.audioLineProvider.getDefaultMic();
			DebugLog.info("Got default mic: " + setDevice);
			
			// A null default is not saved, so the next startup asks the provider again.
			if (setDevice != null) 
			{
				this.owner.owner.owner.owner.settings.setMic(setDevice);
			}
		}
		
		if (setDevice != null) 
		{
			this.owner.owner.owner.owner.openMic(setDevice);
			DelayedRunner.runAfterDelay(500, new MicDelayRunnable(this));
		}
	}
}
