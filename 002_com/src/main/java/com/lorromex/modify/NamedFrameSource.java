/*
 * Opens a MouseCapture for the stored key at each requested time, sized by the dimension the
 * owning provider reports for that same key.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;
import com.lorromex.TimedLookup;

class NamedFrameSource implements TimedLookup {
	final AudioSourceProvider owner;
	final String key;

	NamedFrameSource(AudioSourceProvider owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	public FrameSource2 valueAt(long time) {
		return new MouseCapture(
				this.key, time, this.owner.getDimension2(this.key));
	}
}
