/*
 * Background attempt to give the overlay focus by clicking on it with a Robot and then putting the
 * pointer back where it was. It clicks only when the native check reports that the window under
 * the target point is ours. Before clicking, it flags the panel to ignore the synthetic click.
 * onComplete then clears the watcher's clickInProgress whether the task clicked, skipped or
 * failed.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.Native;
import com.lorromex.common.BackgroundTask;
import com.lorromex.common.Logger3;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;

class ClickFocusTask extends BackgroundTask
{
	final ActivationWatcher watcher;


	ClickFocusTask(ActivationWatcher watcher)
	{
		this.watcher = watcher;
	}


	public Void clickToRegainFocus() throws AWTException
	{
		PointerInfo pointerInfo   = MouseInfo.getPointerInfo();
		Rectangle   bounds        = pointerInfo.getDevice().getDefaultConfiguration().getBounds();
		Point       originalPoint = pointerInfo.getLocation();
		// The target is 50 px in from the device's left edge and 50 px below the instructions;
		// e.g. bounds at (1920,0) with instructions 40 tall give (1970,90).
		Point       clickPoint    = new Point(bounds.x + 50, bounds.y + 50 + watcher.frame.m_jumpingInstructions.getHeight());
		if (!Native.checkPointsBelongToUs(new int[]{clickPoint.x}, new int[]{clickPoint.y}, 1))
		{
			Logger3.info("Not clicking to regain focus yet since window under point doesn't belong to us: " + clickPoint);
			return null;
		}
		Logger3.info("Clicking to try and regain focus since window under point belongs to us: " + clickPoint);
		// Whammo ... left mouse click event
		watcher.frame.selectCaptureJPanel.setIgnoreNextActivationClick(true);
		Robot robot = new Robot();
		robot.mouseMove(clickPoint.x,clickPoint.y);
		robot.mousePress(MouseEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(MouseEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(originalPoint.x,originalPoint.y);
		return null;
	}


	@Override
	public void onComplete(Throwable t)
	{
		if (null != t)
		{
			Logger3.error(t,"Screenshot frame manual activation attempt encountered an exception.");
		}
		watcher.clickInProgress = false;
	}


	@Override
	public Object doInBackground() throws AWTException
	{
		return clickToRegainFocus();
	}

}
