/*
 * Supplies silence in the stored format that runs until the fixed end time.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class TrailingAudioFillSource implements TimedLookup {
	final OverlayModifier owner;
	final AudioFormat format;
	final Long endMS;

	TrailingAudioFillSource(OverlayModifier owner, AudioFormat format,
			Long endTime) {
		this.owner = owner;
		this.format = format;
		this.endMS = endTime;
	}

	/**
	 * Length is endMS minus the requested time, so an end of 8000 at time 6500 gives 1500; a null
	 * endMS throws when unboxed.
	 */
	public AudioSource valueAt(long time) {
		return new FixedLengthAudioReader(
				new EndlessSilentAudioSource(this.format), this.endMS
						.longValue() - time);
	}
}
