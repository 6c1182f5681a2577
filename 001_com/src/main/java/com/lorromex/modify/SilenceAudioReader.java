/*
 * Used for sections without audio: it closes the inner stream and returns silence in the owner's
 * lastFormat, padded to the end position.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

class SilenceAudioReader implements TimedValueSource {

	final RecordingMod owner;
	final TimedValueSource inner;
	final long endPos;
	
	SilenceAudioReader(RecordingMod owner, TimedValueSource inner, long endPos)
	{
		this.owner = owner;
		this.inner = inner;
		this.endPos = endPos;
	}
	
	public AudioSource2 readSilence(long posMS) {
		((AudioSource2)inner.valueAt(posMS)).close(); //throw away what we've read so far
		
		AudioSource2 reader = new SilentAudioReader(owner.lastFormat);
		// Example: endPos 5000 read from posMS 1500 gives 3500.
		return new SilenceFillAudioReader(reader, endPos - posMS);
	}

	@Override
	public Object valueAt(long posMS) {
		return readSilence(posMS);
	}
	
}
