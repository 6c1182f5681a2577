/*
 * Window listener that calls the frame's nudgeCursor when the frame is first opened.
 */
package com.lorromex.tray.screenshot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenedFrameListener extends WindowAdapter
{
	final ScreenshotCaptureJFrame frame;


	OpenedFrameListener(ScreenshotCaptureJFrame frame)
	{
		this.frame = frame;
	}


	@Override
	public void windowOpened(WindowEvent e)
	{
		frame.nudgeCursor();
	}
}
