/*
 * Ends a frame source at a time limit: frames at or after the limit come back as null, and
 * getNextTime reports -1 from the limit on. E.g. with a limit of 5000, a frame at 4999 passes but
 * one at 5000 does not.
 */
package com.lorromex;

public class TimeLimitedFrameSource
	implements FrameSource2
{

	private long limit;
	private FrameSource2 source;
	private long lastTimestamp;

	public TimeLimitedFrameSource(FrameSource2 frameSource, long l)
	{
		limit = l;
		source = frameSource;
	}

	public MediaFrame nextFrame()
	{
		MediaFrame mediaFrame = source.nextFrame();
		if(mediaFrame == null)
			return mediaFrame;
		if(mediaFrame.getTime() >= limit)
		{
			return null;
		} else
		{
			lastTimestamp = mediaFrame.getTime();
			return mediaFrame;
		}
	}

	public long getNextTime()
	{
		long l = source.getNextTime();
		if(l == -1L)
			return -1L;
		if(l >= limit)
			return -1L;
		else
			return l;
	}

	public void close()
	{
		source.close();
	}
}
