/*
 * Serves frames from another timed source at a rate-scaled speed, building a new scaled frame
 * source for each lookup time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ScaledFrameSource;
import com.lorromex.TimedLookup;

class RateScaledSource implements TimedLookup {
    final TimedLookup source;
    final double rate;
    final VolumeModifier owner;

    RateScaledSource(VolumeModifier owner, TimedLookup source, double rate) {
        this.owner = owner;
        this.source = source;
        this.rate = rate;
    }

    public FrameSource2 valueAt(long time) {
        // The whole lookup, not one frame source, is handed to ScaledFrameSource along with the
        // start time and rate.
        return new ScaledFrameSource(source, time, rate);
    }
}
