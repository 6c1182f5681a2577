package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

/**
 * The audio of a speed change: silence in the modifier's audio format for the changed length.
 */
class TrimmedSource implements TimedLookup {
	final VolumeModifier owner;
	final TimedLookup input;
	final long durationMS;

	TrimmedSource(VolumeModifier owner, TimedLookup input, long durationMS) {
		this.owner = owner;
		this.input = input;
		this.durationMS = durationMS;
	}

	public AudioSource valueAt(long time) {
		// A length of 3000 read at 1000 leaves 2000 ms.
		return new FixedLengthAudioReader(new EndlessSilentAudioSource(owner.format), durationMS - time);
	}
}
