/*
 * Returns, for each time, a SpeedAdjustedSource over the wrapped lookup itself, not a frame read
 * from it, started at that time and scaled by the fixed factor.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SpeedAdjustedSource;
import com.lorromex.TimedLookup;

class ScaledFrameSource implements TimedLookup {
	final TimedLookup source;
	final double factor;
	final VolumeModifier owner;

	ScaledFrameSource(VolumeModifier owner, TimedLookup source, double factor) {
		this.owner = owner; this.source = source; this.factor = factor;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return new SpeedAdjustedSource(
				source,
				time,
				factor
		);
	}
}
