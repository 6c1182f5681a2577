/*
 * Wraps frames from another timed source in a zoom source, so every lookup returns frames at the
 * same time with the zoom marks and renderer applied.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.ZoomFrameSource;
import com.lorromex.common.MarkPositions;

class MarkedZoomSource implements TimedLookup {
    final TimedLookup source;
    final MarkPositions positions;
    final ZoomRenderer clock;
    final ZoomModifier owner;

    MarkedZoomSource(ZoomModifier owner, TimedLookup source, MarkPositions positions, ZoomRenderer clock) {
        this.owner = owner;
        this.source = source;
        this.positions = positions;
        this.clock = clock;
    }

    public FrameSource2 valueAt(long time) {
        // The inner source is looked up at the same time, with no shift, and the positions and
        // clock are passed on to the zoom source.
        return new ZoomFrameSource((FrameSource2)source.valueAt(time), time, positions, clock);
    }
}
