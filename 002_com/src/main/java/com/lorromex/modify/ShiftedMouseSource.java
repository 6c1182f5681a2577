package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.WindowedFrameSource;

/**
 * The mouse track of an overlay with a delay: the source is always opened at 0, and the requested
 * time and the delay select the window of it that plays.
 */
class ShiftedMouseSource implements TimedLookup {
	final OverlayModifier owner;
	final TimedLookup source;
	final Long delay;

	ShiftedMouseSource(OverlayModifier owner, TimedLookup source, Long delay) {
		this.owner = owner;
		this.source = source;
		this.delay = delay;
	}

	public FrameSource2 valueAt(long timeMS) {
		return new WindowedFrameSource((FrameSource2) source.valueAt(0), timeMS, delay);
	}
}
