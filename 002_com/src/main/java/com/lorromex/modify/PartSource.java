/*
 * For each time, builds a SegmentedCapture over the wrapped lookup with the stored label, giving
 * it a SizedSourceFactory made from this object.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SegmentedCapture;
import com.lorromex.TimedLookup;

class PartSource implements TimedLookup {
	final ModMediaProvider owner;
	final TimedLookup source;
	final String label;

	PartSource(ModMediaProvider owner, TimedLookup source, String label) {
		this.owner = owner; this.source = source; this.label = label;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return new SegmentedCapture(source, new SizedSourceFactory(this), label, time);
	}
}
