/*
 * Supplies a blank frame source for a selection: each open builds an empty frame at the requested
 * time and wraps it with that time and the selection's length.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;
import com.lorromex.modify.ModSelections.Selection;

class EmptySelectionSource implements TimedValueSource
{
    final SelectionTrackFactory owner;
    final Selection selection;
    
    EmptySelectionSource(SelectionTrackFactory ss, Selection selection) {
        owner = ss;
        this.selection = selection;
    }

    public FrameSource2 open(long start) {
        long totalTime = selection.getLenMS();
        return new WindowedFrameSource(new EmptyFrame(start), start, totalTime);
    }

    @Override
    public Object valueAt(long time) {
        // Each lookup opens a new source starting at that time.
        return this.open(time);
    }
    
}
