/*
 * Wraps the frame source that the inner lookup returns for a time in a ConsumableSegment, which
 * also receives that time.
 */
package com.lorromex.modify;

import com.lorromex.ConsumableSegment;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class CutSource implements TimedLookup {
	final TimedLookup source;
	final SelectionModifierImpl owner;

	CutSource(SelectionModifierImpl owner, TimedLookup source) {
		this.owner = owner; this.source = source;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return new ConsumableSegment(
				(FrameSource2) source.valueAt(time),
				time
		);
	}
}
