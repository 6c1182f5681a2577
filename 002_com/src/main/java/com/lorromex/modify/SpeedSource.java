/*
 * Serves frames from another timed source at a changed speed, building a new scaled frame source
 * for each lookup time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ScaledFrameSource;
import com.lorromex.TimedLookup;

class SpeedSource implements TimedLookup {
    final TimedLookup source;
    final double speed;
    final VolumeModifier owner;

    SpeedSource(VolumeModifier owner, TimedLookup source, double speed) {
        this.owner = owner;
        this.source = source;
        this.speed = speed;
    }

    public FrameSource2 valueAt(long time) {
        // The whole lookup, not one frame source, is handed to ScaledFrameSource along with the
        // start time and speed.
        return new ScaledFrameSource(source, time, speed);
    }
}
