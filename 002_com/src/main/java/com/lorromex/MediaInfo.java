/*
 * Mutable holder of a duration and a frame size in public fields; toString prints both.
 */
package com.lorromex;

import java.awt.Dimension;

public class MediaInfo
{

	public long durationMs;
	public Dimension frameSize;

	public MediaInfo()
	{
	}

	@Override
	public String toString()
	{
		return (new StringBuilder()).append("DurationMS: ").append(durationMs).append(" FrameSize: ").append(frameSize).toString();
	}
}
