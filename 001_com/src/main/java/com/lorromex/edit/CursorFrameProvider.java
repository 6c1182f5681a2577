/*
 * Supplies the overlay track for a still image. Every position yields a single-frame source
 * holding a mouse capture created from 0L.
 */
package com.lorromex.edit;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

/**
 * CursorFrameProvider
 */
class CursorFrameProvider implements TimedValueSource
{
	// Media
	final BufferedImageMedia media;

	/**
	 * CTor
	 * 
	 * @param media
	 */
	CursorFrameProvider(BufferedImageMedia media)
    {
		this.media = media;
    }

	/*
	 * @see com.lorromex.TimedValueSource#getFrame(long)
	 */
	public FrameSource2 getFrame(long position)
	{
		// The position is ignored, so each call builds a new source with the same content.
		return new SingleFrameSource(CapturedMouse.create(0L));
	}

	/*
	 * @see com.lorromex.TimedValueSource#valueAt(long)
	 */
	public Object valueAt(long position)
	{
		return getFrame(position);
	}
}
