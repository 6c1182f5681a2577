package com.lorromex.tray.screenshot;

import com.lorromex.Native;
import com.lorromex.common.Logger3;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

/**
 * The screenshot overlay: an undecorated frame over the screen under the pointer in which the user
 * drags out an area, clicks a window, or takes the whole screen. captureScreenshot opens it and
 * waits until the user is done.
 */
public class ScreenshotCaptureJFrame extends JFrame
{
	public enum ExitCode
	{
		OK, EXCEPTION, USER_CANCEL, TOOK_CAPTURE
	}

	static boolean debugEnabled = false;

	SelectCaptureJPanel selectCaptureJPanel;
	JumpingInstructions m_jumpingInstructions;
	int                 translateToVirtualCoordinateX;
	int                 translateToVirtualCoordinateY;

	public ScreenshotCaptureJFrame()
	{
		super("Screen Snapshot Capture");
		setUndecorated(true);
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new OpenedFrameListener(this));
	}

	/**
	 * Opens the overlay and blocks until the user takes a screenshot or cancels; a cancelled
	 * capture gives a result without an image.
	 */
	public CaptureResult captureScreenshot()
	{
		CountDownLatch  latch              = new CountDownLatch(1);
		String[]        titles             = new String[1];
		Boolean[]       windowCaptured     = {Boolean.FALSE};
		Boolean[]       fullScreenCaptured = {Boolean.FALSE};
		BufferedImage[] images             = new BufferedImage[1];
		Rectangle[]     rectangles         = new Rectangle[1];
		Exception[]     exceptions         = new Exception[1];
		// While the overlay is open, the global mouse brings the focus back to it (Esc, Enter).
		ActivationWatcher watcher = new ActivationWatcher(this);
		Native.addMouseListener(watcher);
		EventQueue.invokeLater(new CaptureSetupTask(this,latch,titles,windowCaptured,fullScreenCaptured,images,rectangles,exceptions));
		try
		{
			latch.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return new CaptureResult(null,false,false,null,null);
		}
		finally
		{
			Native.removeMouseListener(watcher);
		}
		if (null != exceptions[0])
		{
			throw new RuntimeException("Screenshot capture failed.",exceptions[0]);
		}
		return new CaptureResult(titles[0],windowCaptured[0],fullScreenCaptured[0],rectangles[0],images[0]);
	}

	/** Closes the overlay for good. */
	public void dismiss()
	{
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				dispose();
			}
		});
	}

	/** Converts a rectangle in virtual screen coordinates to this frame's. */
	final Rectangle toLocalRectangle(Rectangle r)
	{
		return new Rectangle(r.x - translateToVirtualCoordinateX,r.y - translateToVirtualCoordinateY,r.width,r.height);
	}

	/** Covers the screen with these bounds, on which the pointer now is. */
	final void moveToDevice(Rectangle bounds,Point location)
	{
		translateToVirtualCoordinateX = bounds.x;
		translateToVirtualCoordinateY = bounds.y;
		setBounds(bounds);
		if (null != selectCaptureJPanel)
		{
			selectCaptureJPanel.setPreferredSize(bounds.getSize());
		}
		if (debugEnabled)
		{
			Logger3.debug("Overlay moved to device %s with pointer at %s",bounds,location);
		}
	}

	/** Moves the pointer by a pixel and back so the panel sees where it is at once. */
	final void nudgeCursor()
	{
		try
		{
			PointerInfo info = MouseInfo.getPointerInfo();
			if (null != info)
			{
				Point p = info.getLocation();
				Robot r = new Robot();
				r.mouseMove(p.x + 1,p.y);
				r.mouseMove(p.x,p.y);
			}
		}
		catch (AWTException e)
		{
			Logger3.error(e,"Could not nudge the cursor.");
		}
	}
}
