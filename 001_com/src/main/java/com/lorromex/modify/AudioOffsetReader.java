/*
 * Fetches the inner audio at a position and limits it by the distance left to the owner's start
 * position.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class AudioOffsetReader implements TimedValueSource {

	final NoiseRemovedAudioReader owner;
	final TimedValueSource inner;
	
	AudioOffsetReader(NoiseRemovedAudioReader owner, TimedValueSource inner)
	{
		this.owner = owner;
		this.inner = inner;
	}
	
	public AudioSource2 readOffset(long posMS) {
		AudioSource2 withNoise = (AudioSource2)inner.valueAt(posMS);
		// Example: startPos 5000 and posMS 2000 give a limit of 3000.
		return new CapturedAudioReaderLimited(withNoise, owner.startPos - posMS);
	}

	@Override
	public Object valueAt(long posMS) {
		return readOffset(posMS);
	}
	
}
