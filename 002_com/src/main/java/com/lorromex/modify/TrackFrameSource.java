/*
 * Adapts a track and a source name into a timed lookup: each call to valueAt returns a new
 * RangeFrameReader built from this object and the requested timeline position.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class TrackFrameSource implements TimedLookup {
    final AspectRatioModifier track;
    final String sourceName;

    TrackFrameSource(AspectRatioModifier track, String sourceName) {
        this.track = track;
        this.sourceName = sourceName;
    }

    public FrameSource2 valueAt(long timelineMS) {
        return new RangeFrameReader(this, timelineMS);
    }
}
