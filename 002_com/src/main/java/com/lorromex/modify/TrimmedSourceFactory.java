/*
 * Frame lookup that always fetches the source at time zero and wraps it in a TrimmedFrameSource
 * from the requested offset, with the length fixed at construction.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class TrimmedSourceFactory implements TimedLookup {
    final Long length;
    final OverlayModifier owner;
    final TimedLookup source;

    TrimmedSourceFactory(OverlayModifier owner, TimedLookup source, Long length) {
        this.owner = owner;
        this.source = source;
        this.length = length;
    }

    @Override
    public FrameSource2 valueAt(long offset) {
        return new com.lorromex.TrimmedFrameSource((FrameSource2) source.valueAt(0L), offset, length);
    }
}
