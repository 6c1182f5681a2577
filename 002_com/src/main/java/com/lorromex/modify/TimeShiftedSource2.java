/*
 * Serves frames that follow the marked cuts: each lookup maps the requested time through the
 * owner's cut shift, skips the marked parts and limits the result by a fixed offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MarkSkippingFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

class TimeShiftedSource2 implements TimedLookup {
    final TimedLookup source;
    final MarkPositions positions;
    final long offset;
    final ModifiedMedia owner;

    TimeShiftedSource2(ModifiedMedia owner, TimedLookup source, MarkPositions positions, long offset) {
        this.owner = owner;
        this.source = source;
        this.positions = positions;
        this.offset = offset;
    }

    public FrameSource2 valueAt(long time) {
        // A new source chain is built on every call; the limit is always offset, whatever time is
        // asked for.
        return new TimeLimitedFrameSource(
                new MarkSkippingFrameSource(source, owner.shiftForCuts(positions, time), positions),
                offset);
    }
}
