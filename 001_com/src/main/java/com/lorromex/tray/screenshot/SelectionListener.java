/*
 * Turns capture-panel events into session results for CaptureSetupTask. Mouse presses hide the
 * instructions and onCaptureEnd shows them again, while a cancel exits with USER_CANCEL. The three
 * capture callbacks record the title and the kind of capture. captureSelection then converts the
 * rectangle to screen coordinates, hides the overlay and starts a ScreenCaptureTask, which stores
 * the image and calls exit.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.common.Logger3;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// Listen for activity in the capture panel.
class SelectionListener implements CaptureListener
{
	final CaptureSetupTask setup;


	SelectionListener(CaptureSetupTask setup)
	{
		this.setup = setup;
	}


	@Override
	public void onCaptureEnd()
	{
		if (ScreenshotCaptureJFrame.debugEnabled)
		{
			Logger3.debug("Abort drag selection");
		}
		setup.frame.m_jumpingInstructions.setVisible(true);
	}


	@Override
	public void onCaptureStart()
	{
		if (ScreenshotCaptureJFrame.debugEnabled)
		{
			Logger3.debug("User cancelled.  Exit application.");
		}
		setup.exit(ScreenshotCaptureJFrame.ExitCode.USER_CANCEL);
	}


	@Override
	public void onMouseEvent(MouseEvent e)
	{
		setup.frame.m_jumpingInstructions.setVisible(false);
	}


	@Override
	public void onWindowExited(String title,Rectangle rectangle)
	{
		Logger3.info("Captured the selected window \"%s\"",title);
		// Reached when a click without a drag ends on a highlighted window, and only this callback
		// sets windowCaptured.
		setup.titles[0] = title;
		setup.windowCaptured[0] = true;
		captureSelection(rectangle);
	}


	@Override
	public void onHighlightChanged(Rectangle bounds)
	{
		Rectangle screenBounds = setup.frame.m_jumpingInstructions.getScreenBounds();
		// The tooltip is refreshed only when the highlight overlaps the instructions' screen
		// bounds.
		if (screenBounds.intersects(bounds))
		{
			setup.frame.m_jumpingInstructions.updateToolTip();
		}
	}


	@Override
	public void onWindowEntered(String title,Rectangle rectangle)
	{
		Logger3.info("Captured the current selection rectangle");
		// Reached at the end of a non-empty drag; the title is the panel's window title and
		// neither capture flag is set.
		setup.titles[0] = title;
		captureSelection(rectangle);
	}


	@Override
	public void onHighlightCleared(Rectangle bounds)
	{
		Logger3.info("Captured the full screen");
		// Reached from Enter or Space with no drag in progress, after the selection was set to the
		// whole panel.
		setup.titles[0] = null;
		setup.fullScreenCaptured[0] = true;
		captureSelection(bounds);
	}


	private void captureSelection(Rectangle rectangle)
	{
		try
		{
			// An empty rectangle is only logged: nothing is captured and exit is not called, so
			// the session stays open.
			if (rectangle.isEmpty())
			{
				if (ScreenshotCaptureJFrame.debugEnabled)
				{
					Logger3.debug("Skipping capture because rectangle was empty.  (Just a mouse click.  Not a drag selection.)");
				}
			}
			// Capture the rectangle.
			else
			{
				Rectangle screenRectangle = setup.frame.selectCaptureJPanel.toScreenRectangle(rectangle);
				Logger3.info("Captured rectangle (Overlay coordinates) %s",rectangle);
				Logger3.info("Captured rectangle (Virtual Device coordinates) %s",screenRectangle);
				// Hide the capture panel
				setup.frame.selectCaptureJPanel.setVisible(false);
				// Hide the instructions
				setup.frame.m_jumpingInstructions.setVisible(false);
				// Hide everything
				setup.frame.setVisible(false);
				// Capture the screen on a background thread.
				new ScreenCaptureTask(this,screenRectangle).execute();
			}
		}
		catch (Exception e)
		{
			setup.exceptions[0] = e;
			setup.exit(ScreenshotCaptureJFrame.ExitCode.EXCEPTION);
		}
	}


	@Override
	public void onDeviceChanged(Rectangle bounds,Point location)
	{
		setup.frame.moveToDevice(bounds,location);
	}

}
