/*
 * Finishes setup and starts the recording devices. It marks setup as handled, performs the
 * component's action with no input event, and refreshes the controls. It then queues mic startup
 * when voice is available, or otherwise only disables recording. Webcam startup is queued last,
 * when the webcam option is available.
 */
package com.lorromex.display;

import com.lorromex.display.ModControlsV2.RecordOptionType;

import java.awt.EventQueue;
import java.awt.event.InputEvent;

class RecordStartRunnable implements Runnable 
{
	final DeferredInvoker owner;

	RecordStartRunnable(DeferredInvoker owner) 
	{
		super();
		this.owner = owner;
	}

	public void run() 
	{
		this.owner.owner.setupHandled = true;
		this.owner.component.performAction(((InputEvent)null));

		this.owner.owner.refreshControls();

		if (this.owner.owner.isOptionAvailable(RecordOptionType.voice))
		{
			EventQueue.invokeLater(new MicStartupRunnable(this));
		}
		else
		{
			this.owner.owner.updateRecordEnabled(false);
		}
		
		// Webcam startup happens only in add-audio mode.
		if (!this.owner.owner.isNotAddAudioMode() && this.owner.owner.isOptionAvailable(RecordOptionType.webcam))
		{
			EventQueue.invokeLater(new WebcamStartupRunnable(this));
		}
	}
}
