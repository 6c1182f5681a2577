package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.FrameSource;
import com.lorromex.LimitedReader;
import com.lorromex.PcmReader;

/**
 * Silence in the owner's audio format, from the time asked up to length.
 */
class LengthSource implements FrameSource {
	final MediaModifier owner;
	final long length;

	LengthSource(MediaModifier owner, long length) {
		this.owner = owner;
		this.length = length;
	}

	@Override
	public AudioStream open(long time) {
		// A length of 5000 opened at 2000 gives 3000 ms of silence.
		return new LimitedReader(new PcmReader(owner.audioFormat), length - time);
	}
}
