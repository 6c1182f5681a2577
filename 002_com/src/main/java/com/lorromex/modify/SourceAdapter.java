package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

/**
 * The mouse of a transition: a single mouse frame at the requested time.
 */
class SourceAdapter implements TimedLookup {
    final TransitionModifier owner;

    SourceAdapter(TransitionModifier owner) {
        this.owner = owner;
    }

    public FrameSource2 valueAt(long time) {
        return new SingleFrameSource(this, time);
    }
}
