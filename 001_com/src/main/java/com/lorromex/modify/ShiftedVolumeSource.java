/*
 * Decorates a timed source so that each clip requested at a start time is wrapped in a
 * CachedReadStream, which receives this wrapper, the inner clip and the start time.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class ShiftedVolumeSource implements TimedValueSource {
	final TimedValueSource inner;
	final ThreadBoundSourceProvider owner;
	final String sourceKey;
	
	ShiftedVolumeSource(ThreadBoundSourceProvider provider, TimedValueSource inner, String key) {
		super();
		this.owner = provider;
		this.inner = inner;
		this.sourceKey = key;
	}
	
	public AudioSource2 createClip(long startMS) {
		// The inner value must be an AudioSource2, otherwise the cast throws ClassCastException.
		AudioSource2 s = (AudioSource2) inner.valueAt(startMS);
		return new CachedReadStream(this, s, startMS);
	}

	@Override
	public Object valueAt(long timeMS) {
		return createClip(timeMS);
	}
}
