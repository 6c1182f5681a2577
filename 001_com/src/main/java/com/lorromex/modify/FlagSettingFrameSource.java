/*
 * Wraps a frame source so that each open first raises the shared per-thread suppress flag on the
 * calling thread, then returns the wrapped source opened at the same position.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class FlagSettingFrameSource implements TimedValueSource {
    final MarkedSelections owner;

    final TimedValueSource source;

    FlagSettingFrameSource(MarkedSelections owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public FrameSource2 create(long position) {
        // The flag is set before opening, so a GatedFrameSource opened on this thread during this
        // call reads it and clears it.
        MarkedSelections.suppressFlag.set(Boolean.valueOf(true));
        return (FrameSource2) source.open(position);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
