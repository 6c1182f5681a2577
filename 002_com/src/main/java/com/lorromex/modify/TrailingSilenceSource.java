/*
 * Supplies silent audio in a fixed format from any requested time up to a fixed end time.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class TrailingSilenceSource implements TimedLookup {
	public AudioSource valueAt(long timestamp) {
		EndlessSilentAudioSource base = new EndlessSilentAudioSource(this.format);
		// The length is endTime minus the request: with endTime 10000, a request at 4000 gives
		// 6000. Each call builds a new endless silent source cut to that length.
		return new FixedLengthAudioReader(base, this.endTime - timestamp);
	}

	final AudioFormat format;
	final long endTime;
	final ModifiedMediaSource owner;

	TrailingSilenceSource(ModifiedMediaSource owner, AudioFormat format, long endTime) {
		this.owner = owner;
		this.format = format;
		this.endTime = endTime;
	}
}
