/*
 * Wraps a video source so that each frame stream skips the head cut and is bounded by later marks.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;


class TrimmedVideoSource implements TimedValueSource {
	final MarkPositions marks;
	final TimedValueSource innerSource;
	final TrimmedSelectionProvider owner;

	TrimmedVideoSource(TrimmedSelectionProvider owner, MarkPositions marks,
			TimedValueSource innerSource) {
		super();
		this.owner = owner;
		this.marks = marks;
		this.innerSource = innerSource;
	}

	public FrameSource2 createStream(long startMS) {
		long offsetMS = 0;
		FrameSource2 stream = null;
		for (MarkPositions.Mark mark : marks.getMarks()) {
			// a mark at 0 cuts the head, any other mark cuts the tail
			if (mark.startMS == 0) {
				// The stream opens lenMS late and timestamps shift back by lenMS, so it still
				// appears to start at startMS.
				stream = new OffsetFrameSource((FrameSource2) innerSource.valueAt(startMS + mark.lenMS), -(offsetMS = mark.lenMS));
			} else {
				if (stream == null) {
					stream = (FrameSource2) innerSource.valueAt(startMS);
				}
				// Head 500 and tail 3000 give a bound of 2500, which is wrapped around whatever
				// stream exists so far.
				stream = new LimitedFrameSource(stream, mark.startMS - offsetMS);
			}
		}

		// Returns null when there are no marks.
		return stream;
	}

	@Override
	public Object valueAt(long timeMS) {
		return createStream(timeMS);
	}
}
