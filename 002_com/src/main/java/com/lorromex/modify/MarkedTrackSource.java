/*
 * Wraps the source's reader at each requested time in a ZoomFrameSource. Each call builds a new
 * MarkPositions set and a new ZoomRenderer, and both take the owner's zoom info as it stands at
 * that call.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.ZoomFrameSource;
import com.lorromex.common.MarkPositions;

class MarkedTrackSource implements TimedLookup {
	final ModifiedMediaSource owner;
	final TimedLookup source;
 MarkedTrackSource(ModifiedMediaSource owner,
			TimedLookup source) {
		this.owner = owner;
		this.source = source;
	}

	public FrameSource2 valueAt(long time) {
		MarkPositions marks = MarkPositions.create();
		marks.setMetaInfo(this.owner.zoomInfo);
		ZoomRenderer zr = new ZoomRenderer(this.owner.zoomInfo);
		return new ZoomFrameSource(
				(FrameSource2) this.source.valueAt(time), time, marks, zr);
	}
}
