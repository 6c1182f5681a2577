/*
 * Wraps a frame source so its first frame is reported at, and stamped with, a fixed offset time;
 * all later frames and times pass through from the inner source unchanged.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;

class OffsetFrameSource implements FrameSource2
{
	final long offset;
	final FrameSource2 source;
	boolean needsOffset;
	final PositionedFrameSource parent;

	OffsetFrameSource(final PositionedFrameSource parent, final long position, final FrameSource2 inner)
	{
		this.parent = parent;
		this.offset = position;
		this.source = inner;
		this.needsOffset = true;
	}

	public long getNextTime()
	{
		// Until a frame has been delivered, the offset is reported regardless of the inner
		// source's own time.
		return this.needsOffset ? this.offset : this.source.getNextTime();
	}

	public MediaFrame nextFrame()
	{
		final MediaFrame frame = this.source.nextFrame();
		// Only the first frame is moved to the offset
		if (this.needsOffset && frame != null)
		{
			this.needsOffset = false;
			return frame.withTime(this.offset);
		}
		return frame;
	}

	public void close()
	{
		this.source.close();
	}
}
