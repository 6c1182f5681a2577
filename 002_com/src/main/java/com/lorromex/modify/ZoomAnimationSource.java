package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValueSource;

/**
 * The frames after a zoom animation, each source wrapped so the frames it gives are kept as the
 * last frame shown.
 */
class ZoomAnimationSource implements TimedValueSource {
    final PlaybackControl owner;
    private final TimedLookup source;

    ZoomAnimationSource(PlaybackControl owner, TimedLookup source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public FrameSource2 valueAt(long time) {
        return new FrameWrapper(this, (FrameSource2) source.valueAt(time));
    }
}
