/*
 * Supplies a blank frame for a section: one empty frame at time zero, wrapped with the requested
 * position and the stored position, which RecordingMod sets to the section's total duration.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class BlankFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final long startPos;
	
	BlankFrameReader(RecordingMod owner, long startPos)
	{
		this.owner = owner;
		this.startPos = startPos;
	}
	
	public FrameSource2 readBlank(long posMS) {
		FrameSource2 blank = new WindowedFrameSource(new SingleFrameSource(new EmptyFrame(0L)), posMS, startPos);
		return blank;
	}

	@Override
	public Object valueAt(long posMS) {
		return readBlank(posMS);
	}
	
}
