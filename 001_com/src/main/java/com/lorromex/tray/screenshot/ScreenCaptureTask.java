/*
 * Background task that grabs the given screen rectangle with a Robot, stores the image and
 * rectangle in the setup's result arrays and exits with TOOK_CAPTURE. Failures are logged and end
 * the session with EXCEPTION instead.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.common.BackgroundTask;
import com.lorromex.common.Logger3;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

class ScreenCaptureTask extends BackgroundTask
{
	final SelectionListener listener;
	final Rectangle         area;


	ScreenCaptureTask(SelectionListener listener,Rectangle area)
	{
		this.listener = listener;
		this.area = area;
	}


	public Void captureScreen() throws AWTException
	{
		// sync flushes pending graphics operations before the Robot reads the screen.
		Toolkit.getDefaultToolkit().sync();
		Robot         r             = new Robot();
		BufferedImage bufferedImage = r.createScreenCapture(area);
		listener.setup.images[0] = bufferedImage;
		listener.setup.rectangles[0] = area;
		listener.setup.exit(ScreenshotCaptureJFrame.ExitCode.TOOK_CAPTURE);
		return null;
	}

	@Override
	public void onComplete(Throwable t)
	{
		// A failure is stored before exit, as in CaptureSetupTask, so the waiter sees it.
		if (null != t)
		{
			Logger3.error(t,"Background processing of screen capture encountered an exception.");
			// A Throwable that is not an Exception, such as an Error, is wrapped so it fits the
			// exceptions array.
			listener.setup.exceptions[0] = t instanceof Exception ? (Exception) t : new Exception(t);
			listener.setup.exit(ScreenshotCaptureJFrame.ExitCode.EXCEPTION);
		}
	}


	@Override
	public Object doInBackground() throws AWTException
	{
		return captureScreen();
	}

}
