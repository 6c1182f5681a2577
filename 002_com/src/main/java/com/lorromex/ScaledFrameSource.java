/*
 * Wraps a frame source from a TimedLookup so that time runs at a changed rate. Source times are
 * divided by a positive rate, otherwise multiplied by the rate's magnitude, and -1 passes through
 * unchanged.
 */
package com.lorromex;

public class ScaledFrameSource
	implements FrameSource2
{

	private double rate;
	private FrameSource2 source;

	public ScaledFrameSource(TimedLookup timedLookup, long l, double d)
	{
		rate = d;
		// The start time is mapped the other way. E.g. at rate 2, start 1000 looks up 2000, and a
		// frame at 2000 is reported at 1000.
		source = (FrameSource2)timedLookup.valueAt(scaleTime(l));
	}

	public MediaFrame nextFrame()
	{
		MediaFrame mediaFrame = source.nextFrame();
		if(mediaFrame == null)
		{
			return mediaFrame;
		} else
		{
			return mediaFrame.withTime(unscaleTime(mediaFrame.getTime()));
		}
	}

	public long getNextTime()
	{
		long l = source.getNextTime();
		if(l == -1L)
			return -1L;
		else
			return unscaleTime(l);
	}

	public void close()
	{
		source.close();
	}

	private long unscaleTime(long l)
	{
		long unscaled;
		if(rate > 0.0D)
			unscaled = Math.round((double)l / Math.abs(rate));
		else
			unscaled = Math.round((double)l * Math.abs(rate));
		return unscaled;
	}

	private long scaleTime(long l)
	{
		long scaled;
		if(rate > 0.0D)
			scaled = Math.round((double)l * Math.abs(rate));
		else
			scaled = Math.round((double)l / Math.abs(rate));
		return scaled;
	}
}
