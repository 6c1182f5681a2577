package com.lorromex.display;

/**
 * Runs after recording set-up: shows the preview of the saved webcam when the webcam is switched
 * on.
 */
class WebcamStartupRunnable implements Runnable
{
	final RecordStartRunnable owner;

	WebcamStartupRunnable(RecordStartRunnable owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		ModControlsV2 controls = this.owner.owner.owner;
		if (controls.settings.isWebcamEnabled())
			controls.applyWebCamSelection();
	}
}
