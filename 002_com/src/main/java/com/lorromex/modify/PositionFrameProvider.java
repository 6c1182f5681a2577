/*
 * Lookup that, for each position, trims a segment holding a single empty frame at time 0, starting
 * at that position and using the owner's length setting for the path.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.TrimmedFrameSource;

class PositionFrameProvider implements TimedLookup {
    final TransitionModifier owner;
    final String path;

    PositionFrameProvider(TransitionModifier owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public FrameSource2 valueAt(long ms) {
        return new TrimmedFrameSource(new com.lorromex.ConsumableSegment(new EmptyFrame(0L)), ms, owner.getLongSetting(path));
    }
}
