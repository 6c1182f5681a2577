package com.lorromex.edit;

import com.lorromex.ExportConfig;
import com.lorromex.TimedValueSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * ExportConfig for a single still image
 */
final class BufferedImageMedia implements ExportConfig
{
	// Image attribute
	final BufferedImage image;
	
	/**
	 * CTor
	 * 
	 * @param image
	 */
	BufferedImageMedia(BufferedImage image)
    {
	    this.image = image;
    }
	
	/*
	 * @see com.lorromex.ExportConfig#getVideoProvider()
	 */
	public TimedValueSource getVideoProvider()
	{
		return new ImageFrameProvider(this);
	}

	/*
	 * @see com.lorromex.ExportConfig#getAudioProvider()
	 */
	public TimedValueSource getAudioProvider()
	{
		// No audio or cursor stream for a still image.
		return null;
	}

	/*
	 * @see com.lorromex.ExportConfig#getCursorProvider()
	 */
	public TimedValueSource getCursorProvider()
	{
		return null;
	}

	/*
	 * @see com.lorromex.ExportConfig#getOverlayProvider()
	 */
	public TimedValueSource getOverlayProvider()
	{
		// The overlay stream comes from CursorFrameProvider, which yields a single cursor frame.
		return new CursorFrameProvider(this);
	}

	/*
	 * @see com.lorromex.ExportConfig#getFrameRate()
	 */
	public int getFrameRate()
	{
		// One frame per second, paired with the fixed duration below.
		return 1;
	}

	/*
	 * @see com.lorromex.ExportConfig#isPaused()
	 */
	public boolean isPaused()
	{
		return false;
	}

	/*
	 * @see com.lorromex.ExportConfig#isLooping()
	 */
	public boolean isLooping()
	{
		return false;
	}

	/*
	 * @see com.lorromex.ExportConfig#getDuration()
	 */
	public long getDuration()
	{
		// Fixed at 40, whatever the image.
		return 40;
	}

	/*
	 * @see com.lorromex.ExportConfig#getSize()
	 */
	public Dimension getSize()
	{
		// A new Dimension is built on each call from the image's current size.
		return new Dimension(image.getWidth(), image.getHeight());
	}
}
