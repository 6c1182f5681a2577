/*
 * Timed source for one selection. When the selection has zero length, each position opens a
 * FrameSequenceSource of one mouse capture. Otherwise it opens the inner source at that position
 * and wraps it in a HoldLastFrameSource bounded at the offset plus the selection length, with a
 * MouseCaptureSupplier for the same position as the fallback.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.HoldLastFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

class SelectionSource implements TimedValueSource {

    final AudioEditSource owner;
    final Selection selection;
    final long offset;
    final TimedValueSource innerSource;

    SelectionSource(AudioEditSource owner, Selection sel, long startTimeMS, TimedValueSource sub) {
        this.owner = owner;
        this.selection = sel;
        offset = startTimeMS;
        innerSource = sub;
    }

    public FrameSource2 openCursor(long position) {
        if (selection.getLenMS() == 0) {
            // A zero-length selection has no inner frames to read, so a capture created at the
            // position stands in, built with the position and the offset.
            return new FrameSequenceSource(CapturedMouse.create(position), position, offset);
        }
        else {
            FrameSource2 seq = (FrameSource2) innerSource.valueAt(position);
            // The bound is offset plus length, e.g. offset 1000 and length 3000 give 4000; the
            // inner source's value must be a FrameSource2.
            return new HoldLastFrameSource(seq, position, offset + selection.getLenMS()).setFallback(new MouseCaptureSupplier(this, position));
        }
    }

    @Override
    public Object valueAt(long position) {
        return openCursor(position);
    }
}
