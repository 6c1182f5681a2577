/*
 * Reads the owner's source at the requested time rather than a source of its own, and wraps the
 * result in a DelegatingStream tied to this object.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class DelegatingStreamSource implements TimedLookup {
	final SegmentedOverlaySource owner;

	DelegatingStreamSource(SegmentedOverlaySource owner) {
		this.owner = owner;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		FrameSource2 frame = (FrameSource2) owner.source.valueAt(time);
		return new DelegatingStream(this, frame);
	}
}
