/*
 * Builds a frame source that skips the trimmed parts given by the marks: a mark at 0 drops the
 * lead-in, and each later mark caps how long the source plays.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;


class SkippingSource implements TimedLookup {
    final MarkPositions positions;
    final TimedLookup source;
    final TrimFileStore owner;

    SkippingSource(TrimFileStore owner, MarkPositions positions, TimedLookup source) {
        this.owner = owner;
        this.positions = positions;
        this.source = source;
    }

    public FrameSource2 valueAt(long time) {
        FrameSource2 rv = null;
        long total = 0;
        for (MarkPositions.Mark mark : positions.getMarks()) {
            // A mark at 0 is a lead-in trim: the source is read from time plus its length and
            // shifted back by that length, and total remembers that amount for the caps below.
            if (mark.startMS == 0) {
                total = mark.lenMS;
                rv = new OffsetFrameSource((FrameSource2)source.valueAt(time + mark.lenMS),
                        -total);
            } else {
                // Each later mark caps the current source at its start minus the lead-in: with
                // marks (0, 2000) and (10000, 1000), time 0 reads from 2000 and plays for 8000.
                // With no marks at all, the result is null.
                rv = new TimeLimitedFrameSource(rv!=null?rv:(FrameSource2)source.valueAt(time), 
                        mark.startMS-total);
            }
        }
        return rv;
    }
}
