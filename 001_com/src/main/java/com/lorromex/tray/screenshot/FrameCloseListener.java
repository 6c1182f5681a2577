/*
 * Window listener added by CaptureSetupTask.run that ends the session with exit code OK when the
 * frame is closed.
 */
package com.lorromex.tray.screenshot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter
{
	final CaptureSetupTask setup;


	FrameCloseListener(CaptureSetupTask setup)
	{
		this.setup = setup;
	}


	@Override
	public void windowClosed(WindowEvent e)
	{
		setup.exit(ScreenshotCaptureJFrame.ExitCode.OK);
	}
}
