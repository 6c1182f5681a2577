package com.lorromex;

/**
 * Ends the wrapped source at limit. A frame at or after it gives null, and getNextTime gives -1.
 */
public class TimeLimitedFrameSource
	implements FrameSource2
{

	private long limit;
	private FrameSource2 source;
	private long lastTimestamp;

	public TimeLimitedFrameSource(FrameSource2 framesource, long l)
	{
		limit = l;
		source = framesource;
	}

	public Frame2 nextFrame()
	{
		Frame2 frame2 = source.nextFrame();
		if(frame2 == null)
			return frame2;
		if(frame2.getTime() >= limit)
		{
			return null;
		} else
		{
			lastTimestamp = frame2.getTime();
			return frame2;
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
