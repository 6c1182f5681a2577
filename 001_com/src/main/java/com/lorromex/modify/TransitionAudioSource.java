/*
 * Supplies a transition's audio: silence in the given format for the part of the transition that
 * remains after the requested time.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class TransitionAudioSource implements TimedValueSource {
	final ModSelectedTransition transition;
	final AudioFormat format;
	final TransitionSettings settings;
	
	TransitionAudioSource(ModSelectedTransition transition, AudioFormat format, TransitionSettings settings) {
		super();
		this.transition = transition;
		this.format = format;
		this.settings = settings;
	}

	@Override
	public Object valueAt(long timeMS) {
		return createStream(timeMS);
	}
	
	public AudioSource2 createStream(long timeMS) {		
		// durationMS minus the request time goes to the reader, so a 1000 ms transition requested
		// at 300 ms passes 700, and a request past the end passes a negative value.
		return new SilenceFillAudioReader(new SilentAudioReader(format), settings.durationMS - timeMS);
	}
}
