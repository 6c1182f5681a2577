package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;

/**
 * ImageFrameHandle 
 */
class ImageFrameHandle implements FrameSource2
{
	// Media
	final ImageFrameProvider provider;

	// Time
	final long time;

	/**
	 * CTor
	 * 
	 * @param provider
	 * @param time
	 */
	ImageFrameHandle(ImageFrameProvider provider, long time)
    {
	    this.provider = provider;
	    this.time = time;
    }

	/*
	 * @see com.lorromex.FrameSource2#peekTimestamp()
	 */
	public long peekTimestamp()
	{
		// -1: there is no upcoming timestamp to report.
		return -1;
	}

	/*
	 * @see com.lorromex.FrameSource2#nextFrame()
	 */
	public TimedValue nextFrame()
	{
		// Never returns null, so a reader looping until null never stops. Every call returns the
		// same image and time.
		return new TimedImage(provider.media.image, time);
	}

	/*
	 * @see com.lorromex.FrameSource2#close()
	 */
	public void close()
	{
		// Nothing to do
	}
}
