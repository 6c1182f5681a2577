/*
 * On each lookup, opens a new audio source by the stored name at the requested time through
 * AudioFactory, the same path LabelSource takes.
 */
package com.lorromex.modify;

import com.lorromex.AudioFactory;
import com.lorromex.AudioSource;
import com.lorromex.TimedLookup;

class ResourceSource implements TimedLookup {
	final String name;
	final ModifiedMediaSource owner;

	ResourceSource(ModifiedMediaSource owner, String name) {
		this.owner = owner; this.name = name;
	}

	@Override
	public AudioSource valueAt(long time) {
		return AudioFactory.openSource(name, time);
	}
}
