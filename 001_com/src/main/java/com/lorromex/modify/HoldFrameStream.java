/*
 * Gives out the owner's held frame at most once, stamped with this stream's position. Taking the
 * frame or closing the stream clears it on the shared owner, so the owner's other streams get
 * nothing until its next seekTo.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class HoldFrameStream implements FrameSource2
{
	final HoldFrameSource owner;
	final long position;
	
	HoldFrameStream(HoldFrameSource owner, long position)
	{
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public long peekTimestamp()
	{
		return owner.frame != null ? position : -1;
	}
	
	@Override
	public TimedValue nextFrame()
	{
		if (owner.frame == null)
			return null;
		TimedValue ret = owner.frame.withTime(position);
		owner.frame = null;
		return ret;
	}
	
	@Override
	public void close()
	{
		owner.frame = null;
	}
}
