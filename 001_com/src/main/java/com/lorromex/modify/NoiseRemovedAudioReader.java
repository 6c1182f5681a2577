/*
 * Replaces a section's captured audio with a noise-removed version. For each position it closes
 * the inner stream and opens a noise-removal provider for the section from startPos. It limits
 * that provider through AudioOffsetReader, hands it to NativeAudioHelper.getSource, and applies
 * the settings' audio options at this section's priority. RecordingMod passes the section's total
 * length as startPos.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderRemoveNoise;
import com.lorromex.NativeAudioHelper;
import com.lorromex.TimedValueSource;

class NoiseRemovedAudioReader implements TimedValueSource {

	final RecordingMod owner;
	final TimedValueSource inner;
	final String sectionName;
	final long startPos;
	final int priority;
	
	NoiseRemovedAudioReader(RecordingMod owner, TimedValueSource inner, String sectionName, long startPos, int priority)
	{
		this.owner = owner;
		this.inner = inner;
		this.sectionName = sectionName;
		this.startPos = startPos;
		this.priority = priority;
	}
	
	public AudioSource2 readNoiseRemoved(long posMS) {
		((AudioSource2)inner.valueAt(posMS)).close(); //throw away what we've read so far
		
		TimedValueSource withNoise = CapturedAudioReaderRemoveNoise.openProvider(owner.selections.getTmpDir(), sectionName, startPos, owner.listener);
		AudioOffsetReader offsetReader = new AudioOffsetReader(this, withNoise);
		
		AudioSettings settings = (AudioSettings)owner.listener.getSettings();
		// The remaining length, startPos - posMS, is the same limit that AudioOffsetReader
		// applies.
		return settings.applyAudio(NativeAudioHelper.getSource(owner.selections.getTmpDir(), sectionName, posMS, offsetReader), priority, startPos - posMS);
	}

	@Override
	public Object valueAt(long posMS) {
		return readNoiseRemoved(posMS);
	}
	
}
