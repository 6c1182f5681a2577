/*
 * Wraps an audio source so that each clip skips the head cut and is bounded by the tail marks of
 * the section.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;


class TrimmedTimelineSource implements TimedValueSource {
	final MarkPositions marks;
	final TrimmedSelectionProvider owner;
	final TimedValueSource innerSource;
	
	TrimmedTimelineSource(TrimmedSelectionProvider owner, MarkPositions marks, TimedValueSource innerSource) {
		super();
		this.owner = owner;
		this.marks = marks;
		this.innerSource = innerSource;
	}

	public AudioSource2 createClip(long startMS) {
		long offsetMS = 0;
		AudioSource2 stream = null;
		for (MarkPositions.Mark mark : marks.getMarks()) {
			// a mark at 0 cuts the head, any other mark cuts the tail
			if (mark.startMS == 0) {
				offsetMS = mark.lenMS;
				// No offset wrapper is added here; the inner clip is just opened lenMS after the
				// request time.
				stream = (AudioSource2) innerSource.valueAt(startMS + offsetMS);
			}
			else {
				if (stream == null) {
					stream = (AudioSource2) innerSource.valueAt(startMS);
				}
				// The bound also subtracts the request time: tail 5000, head 500 and a request at
				// 1000 give 3500.
				stream = new CapturedAudioReaderLimited(stream, (mark.startMS - startMS) - offsetMS);
			}
		}
	
		// Returns null when there are no marks.
		return stream;

	}

	@Override
	public Object valueAt(long timeMS) {
		return createClip(timeMS);
	}
}
