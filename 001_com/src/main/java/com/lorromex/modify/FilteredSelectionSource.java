/*
 * Builds frame readers for a recorded selection. Frames come from the owner's current source and
 * are cut to the selection's length.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

class FilteredSelectionSource implements TimedValueSource {
    final SelectionTrackFactory owner;
    final Selection selection;
    
    FilteredSelectionSource(SelectionTrackFactory ss, Selection selection) {
        owner = ss;
        this.selection = selection;
    }

    /**
     * Reads owner.source, which SelectionTrackFactory.wrapPlayback assigns, so that must hold a
     * frame source before open is called. The limited reader is then wrapped so its first and last
     * frames can be swapped for empty frames.
     */
    public FrameSource2 open(long start) {
        LimitedFrameSource lfs = new LimitedFrameSource(
            (FrameSource2) owner.source.valueAt(start), selection.getLenMS());
        return new ZeroSkipReader(this, lfs);
    }

    @Override
    public Object valueAt(long time) {
        return this.open(time);
    }
}
