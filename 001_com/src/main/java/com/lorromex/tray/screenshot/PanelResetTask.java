/*
 * Runnable that makes the frame's selection panel update its current device when run.
 */
package com.lorromex.tray.screenshot;

class PanelResetTask implements Runnable
{
	final ScreenshotCaptureJFrame frame;


	PanelResetTask(ScreenshotCaptureJFrame frame)
	{
		this.frame = frame;
	}


	@Override
	public void run()
	{
		frame.selectCaptureJPanel.updateCurrentDevice();
	}

}
