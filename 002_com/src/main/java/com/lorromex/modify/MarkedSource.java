/*
 * Timed lookup that, for a position, opens the wrapped source at the owner's cut-shifted position,
 * skips the marked ranges and limits the result by the stored delay.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MarkSkippingFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

class MarkedSource implements TimedLookup {

    private final ModifiedMedia owner;
    private final TimedLookup source;
    private final MarkPositions marks;
    private final long delay;

    MarkedSource(final ModifiedMedia owner, final TimedLookup source, MarkPositions marks, long delay) {
        this.owner = owner;
        this.source = source;
        this.marks = marks;
        this.delay = delay;
    }

    @Override
    public FrameSource2 valueAt(long posM) {
        // The time limit wraps the mark-skipping source, so it applies to the stream after the
        // marked ranges are skipped.
        return new TimeLimitedFrameSource(
                new MarkSkippingFrameSource(source, owner.shiftForCuts(marks, posM), marks),
                delay);
    }
}
