/*
 * Collects webcam sizes reported by the size search into display.webCamSizes, keeping only
 * 320x240, 640x480, 800x600 and 1280x720, each at most once; the offset is not used.
 */
package com.lorromex.display;

import com.lorromex.SizeChangeListener;

import java.awt.Dimension;

class ResolutionListener implements SizeChangeListener
{

	ResolutionListener(ScreencastDisplay display)
	{
		this.display = display;
	}

	/** The webcam size search reports each size it finds. */
	public void onSizeChanged(Dimension size, int offset)
	{
		handleSize(size.width, size.height);
	}

	public void handleSize(int width, int height)
	{
		String res = width + "x" + height;
		// E.g. 1024x768 is dropped, and 640x480 reported twice is stored once.
		if (!res.equals("320x240") && !res.equals("640x480") && !res.equals("800x600") && !res.equals("1280x720"))
			return;
		if (display.webCamSizes.contains(new Dimension(width, height)))
		{
			return;
		} else
		{
			display.webCamSizes.add(new Dimension(width, height));
			return;
		}
	}

	final ScreencastDisplay display;

}
