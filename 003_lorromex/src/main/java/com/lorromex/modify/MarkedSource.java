/*
 * Audio track source: each call builds a new reader chain over the wrapped source, using the
 * shared mark positions and a fixed length.
 */
package com.lorromex.modify;

import com.lorromex.AudioReader;
import com.lorromex.CutSkippingAudioReader;
import com.lorromex.TimeLimitedReader;
import com.lorromex.TrackSource;
import com.lorromex.common.MarkPositions;

/** 
 * source opening an audio reader that follows the marked sections 
 */
class MarkedSource implements TrackSource {
	final TrackSource source;
	final MarkPositions positions;
	final long lengthMS;
	final MarkCursorFactory owner;
	MarkedSource(MarkCursorFactory owner, TrackSource source, MarkPositions positions, long lengthMS) {
		this.owner = owner;
		this.source = source;
		this.positions = positions;
		this.lengthMS = lengthMS;
	}
	public AudioReader createAt(long startTimeMS) {
		// Built inside out: the inner reader skips cut parts using a cursor the owner positions
		// for the start time, and the outer reader stops after lengthMS.
		return new TimeLimitedReader(new CutSkippingAudioReader(source, 
			owner.cursorFor(positions, startTimeMS), positions), lengthMS);
	}
}
