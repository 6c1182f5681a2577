/*
 * Start listener that tells the controls that recording began, once per task. It ignores progress
 * and stop events.
 */
package com.lorromex.capture.tasks;

import com.lorromex.StartListener;

class FirstStartListener implements StartListener
{
	final DemoCaptureTask owner;

	FirstStartListener(DemoCaptureTask owner)
	{
		this.owner = owner;
	}

	public boolean onStart()
	{
		// The flag makes only the first start notify the controls; later starts pass through.
		if (!owner.recordingStarted)
		{
			owner.recordingStarted = true;
			owner.controls.onRecordingStarted();
		}
		// Always returns true, whether or not this was the first start.
		return true;
	}

	public void onProgress(int millis)
	{
	}

	public void onStop()
	{
	}
}
