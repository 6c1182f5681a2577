package com.lorromex;

import com.lorromex.common.MarkPositions;

/**
 * Audio read from a time with the cuts skipped (see CutSkippingAudioReader), from audio looked up
 * by time.
 */
public class CutAwareAudioReader extends CutSkippingAudioReader {
	public CutAwareAudioReader(TimedLookup source, long timeMS, MarkPositions cuts) {
		super(new TrackLookup(source), timeMS, cuts);
	}
}
