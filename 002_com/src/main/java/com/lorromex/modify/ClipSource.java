/*
 * Answers each time lookup with a new ImageSequenceSource built from this object, which carries
 * the label and owner, and from the requested time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class ClipSource implements TimedLookup {
	final String label;
	final AspectRatioModifier owner;

	ClipSource(AspectRatioModifier owner, String label) {
		this.owner = owner; this.label = label;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return new ImageSequenceSource(
				this,
				time
		);
	}
}
