/*
 * Builds one audio stream that leaves out marked sections by chaining the marks, in list order,
 * over streams opened from the wrapped source.
 */
package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.FrameSource;
import com.lorromex.SkipAudioStream;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;


class MarkedSegmentSource implements FrameSource {
	final MarkPositions marks;
	final FrameSource source;
	final MarkedSectionMod owner;

	MarkedSegmentSource(MarkedSectionMod segmentOwner, MarkPositions positions, FrameSource frameSource) {
		owner = segmentOwner;
		marks = positions;
	    source = frameSource;
	}

	public AudioStream open(long clipOffset) {
	      AudioStream previous = null;
	      long prevMS = 0;
	      for (Mark m : marks.getMarks()) {
	         // A mark at 0 reopens the source past its length instead of skipping. For example,
	         // offset 0 and length 500 open at 500, and later skips subtract those 500 ms.
	         if (m.startMS == 0) { // skip this one
	            previous = (AudioStream)source.open(clipOffset + m.lenMS);
	            prevMS = m.lenMS;
	         } else {

	            AudioStream in = previous;
	            if (previous == null) {
	               in = (AudioStream)source.open(clipOffset);
	            }

	            // Each later mark wraps the stream so far in a SkipAudioStream at its start
	            // relative to the offset. For example, a start of 2000 after a leading 500 gives
	            // 1500.
	            previous = new SkipAudioStream(in, m.startMS - clipOffset - prevMS);
	         }
	      }
	      // With no marks this is null.
	      return previous;
	}

}
