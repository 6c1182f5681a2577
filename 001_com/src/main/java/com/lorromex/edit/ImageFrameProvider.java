/*
 * Supplies the video track for a still image. Each request gets a handle whose frames hold the
 * media's one image, stamped with the requested position.
 */
package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

/**
 * ImageFrameProvider
 */
class ImageFrameProvider implements TimedValueSource
{
	// Included media
	final BufferedImageMedia media;
	
	/**
	 * CTor
	 * 
	 * @param media
	 */
	ImageFrameProvider(BufferedImageMedia media)
    {
	    this.media = media;
    }

	/*
	 * @see com.lorromex.TimedValueSource#getFrame(long)
	 */
	public FrameSource2 getFrame(long position)
	{
		return new ImageFrameHandle(this, position);
	}

	/*
	 * @see com.lorromex.TimedValueSource#valueAt(long)
	 */
	public Object valueAt(long position)
	{
		// Delegates to getFrame, so both entry points return the same kind of handle.
		return getFrame(position);
	}
}
