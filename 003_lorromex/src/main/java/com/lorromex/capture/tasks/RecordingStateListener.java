package com.lorromex.capture.tasks;

import com.lorromex.capture.ZoomResizeSHandler;

/**
 * Repositions the owning task's controls on any recording state change, whether recording started
 * or stopped.
 */
class RecordingStateListener implements ZoomResizeSHandler
{
	final DemoCaptureTask owner;

	RecordingStateListener(DemoCaptureTask owner)
	{
		this.owner = owner;
	}

	public void onStateChanged(boolean recording)
	{
		owner.positionControls();
	}
}
