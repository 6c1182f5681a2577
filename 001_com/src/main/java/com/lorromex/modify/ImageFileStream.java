/*
 * One-shot stream that loads the hold frame stored under key in the factory's tmp dir while it is
 * being built. The first nextFrame returns that image timed at position; later calls return null
 * and peekTimestamp reports -1. Close has no work to do.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;

class ImageFileStream implements FrameSource2
{
	TimedValue frame;
	final String key;
	final long position;
	final TmpDirStreamFactory factory;
	
	ImageFileStream(TmpDirStreamFactory factory, String key, long position)
	{
		this.factory = factory;
		this.key = key;
		this.position = position;
		frame = new TimedImage(AudioEditSource.getHoldFrame(factory.dir, key).getImage(), position);
	}
	
	@Override
	public long peekTimestamp()
	{
		return frame != null ? position : -1;
	}
	
	@Override
	public TimedValue nextFrame()
	{
		TimedValue tmp = frame;
		frame = null;
		return tmp;
	}
	
	@Override
	public void close()
	{
	}
}
