/*
 * Wraps a scripted-event source so that each stream skips the head cut and is bounded by the tail
 * marks, using the same mark walk as the video and recording wrappers.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;


class TrimmedEventSource implements TimedValueSource {
	final MarkPositions marks;
	final TrimmedSelectionProvider owner;
	final TimedValueSource innerSource;
	
	TrimmedEventSource(TrimmedSelectionProvider owner, MarkPositions marks, TimedValueSource innerSource) {
		super();
		this.owner = owner;
		this.marks = marks;
		this.innerSource = innerSource;
	}

	public FrameSource2 createStream(long startMS) {
		long offsetMS = 0;
		FrameSource2 stream = null;
		// A mark at 0 reopens the inner stream lenMS later and shifts it back by lenMS. Later
		// marks apply a bound of mark.startMS - offsetMS, so head 500 and tail 3000 give 2500.
		for (MarkPositions.Mark mark : marks.getMarks()) {
			if (mark.startMS == 0) {
				stream = new OffsetFrameSource((FrameSource2) innerSource.valueAt(startMS + mark.lenMS), -(offsetMS = mark.lenMS));
			}
			else {
				if (stream == null) {
					stream = (FrameSource2) innerSource.valueAt(startMS);
				}
				stream = new LimitedFrameSource(stream, mark.startMS - offsetMS);
			}
		}
	
		// Returns null when the section has no marks.
		return stream;
	}

	@Override
	public Object valueAt(long timeMS) {
		return createStream(timeMS);
	}
}
