/*
 * Builds and opens the capture overlay on the monitor under the pointer, then gathers the outcome.
 * Its result fields are one-element arrays shared with SelectionListener, ScreenCaptureTask and
 * the thread that created the task. Listeners write index 0 of the titles, flags, images,
 * rectangles or exceptions and then call exit, which logs the reason, queues HideFrameTask and
 * counts the latch down. Because countDown happens-before a returning await, a thread waiting on
 * the latch sees every value written before exit.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;

import javax.swing.JLayeredPane;

class CaptureSetupTask implements Runnable
{
	final ScreenshotCaptureJFrame frame;
	/**
	 * Counted down by exit; if its count is already zero, countDown does nothing, so a second exit
	 * only logs and queues another hide.
	 */
	final CountDownLatch          latch;
	final String[]                titles;
	final Boolean[]               windowCaptured;
	final Boolean[]               fullScreenCaptured;
	final BufferedImage[]         images;
	final Rectangle[]             rectangles;
	final Exception[]             exceptions;


	CaptureSetupTask(ScreenshotCaptureJFrame frame,CountDownLatch latch,String[] titles,Boolean[] windowCaptured,Boolean[] fullScreenCaptured,BufferedImage[] images,Rectangle[] rectangles,Exception[] exceptions)
	{
		this.frame = frame;
		this.latch = latch;
		this.titles = titles;
		this.windowCaptured = windowCaptured;
		this.fullScreenCaptured = fullScreenCaptured;
		this.images = images;
		this.rectangles = rectangles;
		this.exceptions = exceptions;
	}


	final void exit(ScreenshotCaptureJFrame.ExitCode exitCode)
	{
		String exitCodeDescription;
		//  @formatter:off
		switch (exitCode)
		{
			case OK:
				exitCodeDescription = "normally";
			break;
			case EXCEPTION:
				exitCodeDescription = "with an exception";
			break;
			case USER_CANCEL:
				exitCodeDescription = "because user canceled";
			break;
			case TOOK_CAPTURE:
				exitCodeDescription = "with a screenshot taken";
			break;
			default:
				exitCodeDescription = "with an exit code of " + exitCode;
		}
		//  @formatter:on
		Logger3.info("Exited ScreenshotCaptureJFrame %s.",exitCodeDescription);
		// exit is also called from ScreenCaptureTask.captureScreen, so the hide is queued to the
		// event dispatch thread rather than done inline.
		EventQueue.invokeLater(new HideFrameTask(this));
		latch.countDown();
	}


	@Override
	public void run()
	{
		try
		{
			// Intercept close event so that we can call exit in order to call CountDownLatch.countDown().
			frame.addWindowListener(new FrameCloseListener(this));
			// Figure out what device the cursor is currently on.
			PointerInfo pointerInfo = MouseInfo.getPointerInfo();
			Point       location    = pointerInfo.getLocation();
			Rectangle   bounds      = pointerInfo.getDevice().getDefaultConfiguration().getBounds();
			// Stores the origin of the pointer's device on the frame before any conversion below;
			// e.g. a monitor at (1920,0) gives translate values 1920 and 0.
			frame.translateToVirtualCoordinateX = bounds.x;
			frame.translateToVirtualCoordinateY = bounds.y;
			Rectangle screenBounds = frame.toLocalRectangle(bounds);
			// Start with capture panel sized to full screen of device the cursor is currently on.
			frame.selectCaptureJPanel = new SelectCaptureJPanel(bounds,ScreenshotCaptureJFrame.debugEnabled);
			// Listen for interesting events from the capture panel.
			frame.selectCaptureJPanel.addCaptureListener(new SelectionListener(this));
			// Until the panel field above is assigned, ActivationWatcher.checkActivation returns
			// early, so no focus click can start during setup.
			frame.getContentPane().add(frame.selectCaptureJPanel);
			frame.m_jumpingInstructions = new JumpingInstructions(screenBounds);
			// PALETTE_LAYER lies above the default layer that holds the content pane, so the
			// instructions draw over the capture panel.
			frame.getLayeredPane().add(frame.m_jumpingInstructions,JLayeredPane.PALETTE_LAYER);
			frame.moveToDevice(bounds,location);
			// Size the frame to its contents.
			frame.pack();
			// Aka open it.
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			// A setup failure is stored for the waiting thread and ends the session through the
			// same exit path as every other outcome.
			exceptions[0] = e;
			exit(ScreenshotCaptureJFrame.ExitCode.EXCEPTION);
		}
	}

}
