/*
 * Supplies silence in the stored audio format, cut to the time left before the text marker's
 * duration.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class LeadingAudioFillSource implements TimedLookup {
	final TextMarker owner;
	final AudioFormat format;

	final TransitionModifier outer;

	LeadingAudioFillSource(TransitionModifier transitionModifier, AudioFormat f,
			TextMarker textMarker) {
		this.outer = transitionModifier;
		this.format = f;
		owner = textMarker;

	}

	/**
	 * Length is duration minus the requested time, so a duration of 5000 and a time of 2000 give a
	 * reader with 3000 of silence.
	 */
	public AudioSource valueAt(long time) {
		return new FixedLengthAudioReader(
				new EndlessSilentAudioSource(this.format),
				this.owner.duration - time);
	}
}
