package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class TrimmedSourceFactory implements TimedValueSource {

	/** The source. */
	final TimedValueSource source;
	
	/** The owner. */
	final ReplaceAudioSettings owner;

	/**
	 * Instantiates a new trimmed source factory.
	 *
	 * @param owner the owner
	 * @param source the source
	 */
	TrimmedSourceFactory(ReplaceAudioSettings owner, TimedValueSource source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Creates an audio source starting at the range start, limited to the remaining length.
	 */
	public AudioSource2 createAudioStream(long offset) {
		// Override audio is read from offset + start, and the limit shrinks as offset grows. With
		// getEnd 8000 and offset 3000 the limit is 5000; an offset beyond getEnd gives a negative
		// limit.
		return new CapturedAudioReaderLimited((AudioSource2) source
				.valueAt(offset + owner.task.range.getStart()), owner.task.range
				.getEnd()
				- offset);
	}

	/**
	 * valueAt
	 * 
	 * @see com.lorromex.TimedValueSource#valueAt(long time)
	 */
	@Override
	public Object valueAt(long time) {
		return createAudioStream(time);
	}
}
