package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

/**
 * Ends at once: -1 from peek and null from next. Close has nothing to release.
 */
class TrimCursor implements FrameSource2 {
    
    final TrimSource source;

    TrimCursor(TrimSource owner) {
        source = owner;
    }

    @Override
    public long peekTimestamp() {
        return -1;
    }

    @Override
    public TimedValue nextFrame() {
        return null;
    }

    @Override
    public void close() {
    }
}
