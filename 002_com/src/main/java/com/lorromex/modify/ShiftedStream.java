package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedLookup;

/**
 * Shifts the source so that time zero is at position, limited to duration.
 */
class ShiftedStream implements TimedLookup {
    final TimedLookup source;
    final long position;
    final long duration;
    final ModifiedMediaSource owner;

    ShiftedStream(ModifiedMediaSource owner, TimedLookup source, long position, long duration) {
        this.owner = owner;
        this.source = source;
        this.position = position;
        this.duration = duration;
    }

    public FrameSource2 valueAt(long time) {
        // Local time t opens the source at t+position, and timestamps move back by position.
        return new LimitedFrameSource(new OffsetFrameSource((FrameSource2) source.valueAt(time + position), -position), duration);
    }
}
