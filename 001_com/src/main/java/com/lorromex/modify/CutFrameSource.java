package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;

/**
 * Reads the beginning section and ending section from the first/before reader, and the modified section from the second/middle
 * (so the shifts these by the lengths, where the start... startMS+lengthMS-1 becomes the second reader).
 */
class CutFrameSource implements TimedValueSource {

    final boolean endsAtDuration;
    final ModSelections.Selection selection;
    final long start;
    final TimedValueSource before;
    final long end;
    final TimedValueSource middle;
    final long afterShift;

    final long length;

    final ModifiedMedia media;

    CutFrameSource(ModifiedMedia media, boolean endsAtDuration, ModSelections.Selection selection, long start, TimedValueSource before, long end, TimedValueSource middle, long afterShift, long length) {
        this.media = media;
        this.endsAtDuration = endsAtDuration;
        this.selection = selection;
        this.start = start;
        this.before = before;
        this.end = end;
        this.middle = middle;
        this.afterShift = afterShift;
        this.length = length;
    }

    public FrameSource2 frameAt(long time) {
        // For a cut at the end, times at or past start return the result for start-1. A start of 0
        // is left as is.
        if (this.endsAtDuration && this.selection.getType() == ModSelections.Type.cut) {
            // a cut at the end: asking at or after the cut returns the result for 1ms before the cut
            if (time >= this.start) {
                if (this.start > 0) {
                    time = this.start - 1;
                    Logger3.info("Asking for reader right on cut at end so return result for 1ms before cut");
                }
            }
        }
        FrameSource2 origSource;
        int part;
        // Unlike AudioSplicer, the end time itself belongs to the after part.
        if (time < this.start) {
            part = 0;
            origSource = (FrameSource2) this.before.valueAt(time);
        }
        else if (time < this.end || this.endsAtDuration) {
            part = 1;
            // The middle is read at its own time, with timestamps moved forward by start.
            origSource = new OffsetFrameSource((FrameSource2) this.middle.valueAt(time - this.start), this.start);
        }
        else {
            part = 2;
            FrameSource2 reader = (FrameSource2) this.before.valueAt(time - this.afterShift);
            // With afterShift -2000, time 10000 reads the original at 12000 and shifts its
            // timestamps back to 10000.
            origSource = new OffsetFrameSource(reader, this.afterShift);
        }
        // part records which section (0, 1 or 2) the reader started in.
        return new FrameSeekReader(this, origSource, part);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
