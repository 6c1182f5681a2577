/*
 * Each request asks the wrapped lookup for its source at time 0, then hands it to
 * TrimmedFrameSource with the requested time and the fixed delay.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.TrimmedFrameSource;

class DelayedSource implements TimedLookup {
	public FrameSource2 valueAt(long timeMS) {
		return new TrimmedFrameSource((FrameSource2) source.valueAt(0), timeMS, delay);
	}

	final TimedLookup source;
	final Long delay;
	final OverlayModifier owner;

	DelayedSource(OverlayModifier owner, TimedLookup source, Long delay) {
		this.owner = owner;
		this.source = source;
		this.delay = delay;
	}
}
