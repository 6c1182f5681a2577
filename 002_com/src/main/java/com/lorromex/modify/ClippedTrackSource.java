/*
 * Opens the wrapped source at time 0 for every request, never at the requested time, and wraps
 * that reader in a PositionStepper that gets the requested time and the fixed end time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.PositionStepper;
import com.lorromex.TimedLookup;

class ClippedTrackSource implements TimedLookup {
	final OverlayModifier owner;
	final TimedLookup source;
	final Long endTime;

	ClippedTrackSource(OverlayModifier owner, TimedLookup source,
			Long endTime) {
		this.owner = owner;
		this.source = source;
		this.endTime = endTime;
	}

	public FrameSource2 valueAt(long time) {
		return new PositionStepper(
				(FrameSource2) this.source.valueAt(0L), time, this.endTime);
	}
}
