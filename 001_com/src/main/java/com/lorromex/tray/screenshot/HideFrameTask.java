/*
 * Event-queue task that hides the capture frame and does nothing if the frame is already hidden.
 */
package com.lorromex.tray.screenshot;

class HideFrameTask implements Runnable
{
	final CaptureSetupTask setup;


	HideFrameTask(CaptureSetupTask setup)
	{
		this.setup = setup;
	}


	@Override
	public void run()
	{
		if (setup.frame.isVisible())
		{
			setup.frame.setVisible(false);
		}
	}
}
