package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

/**
 * Silent audio for a record-more insert when the editor has no override source.
 */
class FallbackSourceFactory implements TimedValueSource {

	/** The owner. */
	final RecMoreSelection owner;

	/**
	 * Instantiates a new fallback source factory.
	 *
	 * @param owner the owner
	 */
	FallbackSourceFactory(RecMoreSelection owner) {
		this.owner = owner;
	}

	/**
	 * Creates a silent audio source lasting the selection duration.
	 */
	public AudioSource2 createFallbackStream(long offset) {
		// offset is unused. Every stream starts silent and lasts the full duration in the owner's
		// lastFormat.
		return new SilenceFillAudioReader(new SilentAudioReader(
				owner.lastFormat), owner.duration);
	}

	/**
	 * valueAt
	 * 
	 * @see com.lorromex.TimedValueSource#valueAt(long time)
	 */
	@Override
	public Object valueAt(long time) {
		return createFallbackStream(time);
	}
}
