/*
 * Returns, for any requested time, a new ConsumableSegment wrapping an EmptyFrame at time 0; the
 * requested time plays no part.
 */
package com.lorromex.modify;

import com.lorromex.ConsumableSegment;
import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class EmptyTrackSource implements TimedLookup {
	final PassThroughModifier owner;

	EmptyTrackSource(PassThroughModifier owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long time) {
		return new ConsumableSegment(new EmptyFrame(0L));
	}
}
