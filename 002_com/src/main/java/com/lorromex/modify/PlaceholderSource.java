/*
 * For each requested time, returns a new ConsumableSegment wrapping a MouseFrame created at that
 * time.
 */
package com.lorromex.modify;

import com.lorromex.ConsumableSegment;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;
import com.lorromex.TimedLookup;

class PlaceholderSource implements TimedLookup {
	final DefaultModHandler owner;

	PlaceholderSource(DefaultModHandler owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long time) {
		return new ConsumableSegment(MouseFrame
				.create(time));
	}
}
