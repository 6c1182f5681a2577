/*
 * Opens a new audio source for the stored label at the requested time through AudioFactory, so
 * every lookup gets its own source.
 */
package com.lorromex.modify;

import com.lorromex.AudioFactory;
import com.lorromex.AudioSource;
import com.lorromex.TimedLookup;

class LabelSource implements TimedLookup {
	final String label;
	final AudioSourceProvider owner;

	LabelSource(AudioSourceProvider owner, String label) {
		this.owner = owner; this.label = label;
	}

	@Override
	public AudioSource valueAt(long time) {
		return AudioFactory.openSource(label, time);
	}
}
