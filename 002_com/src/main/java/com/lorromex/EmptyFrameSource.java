/*
 * Frame source with no frames: nextFrame gives null and getNextTime gives -1.
 */
package com.lorromex;

public class EmptyFrameSource
	implements FrameSource2
{

	public MediaFrame nextFrame()
	{
		return null;
	}

	public long getNextTime()
	{
		return -1L;
	}

	public void close()
	{
	}
}
