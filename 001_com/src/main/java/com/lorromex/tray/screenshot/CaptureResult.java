/*
 * Immutable holder for one finished screen capture: the window title, whether a whole window or
 * the full screen was captured, the captured bounds and the image.
 */
package com.lorromex.tray.screenshot;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Value object containing the results of the user taking a screen shot of a rectangle.
 */
public class CaptureResult
{
	private final String        title;
	private final Rectangle     bounds;
	private final BufferedImage image;
	private final boolean       windowCaptured;
	private final boolean       fullScreenCaptured;


	/**
	 * Package-private, and the Rectangle and image references are stored as passed rather than
	 * copied, so later changes to those objects show through the getters.
	 */
	CaptureResult(String title,boolean windowCaptured,boolean fullScreenCaptured,Rectangle bounds,BufferedImage image)
	{
		this.title = title;
		this.windowCaptured = windowCaptured;
		this.fullScreenCaptured = fullScreenCaptured;
		this.bounds = bounds;
		this.image = image;
	}


	public String getTitle()
	{
		return title;
	}


	public boolean isWindowCaptured()
	{
		return windowCaptured;
	}


	public boolean isFullScreenCaptured()
	{
		return fullScreenCaptured;
	}


	public BufferedImage getImage()
	{
		return image;
	}
}
