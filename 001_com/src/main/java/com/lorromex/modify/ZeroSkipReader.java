/*
 * Frame reader for a selection. It passes frames through but can replace the first and last ones
 * with empty frames.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ZeroSkipReader implements FrameSource2 {
    final FilteredSelectionSource owner;
    final FrameSource2 reader;
    boolean skipped ;
    
    ZeroSkipReader(FilteredSelectionSource fss, FrameSource2 reader) {
        owner = fss;
        this.reader = reader;
        skipped = false;
    }

    public long peekTimestamp() {
        return reader.peekTimestamp();
    }

    public TimedValue nextFrame() {
        TimedValue tv = reader.nextFrame();
        // A frame at time 0 becomes an empty frame when the selection starts after 0. This does
        // not set skipped.
        if (tv != null && tv.getTime() == 0 && owner.selection.getStartMS() != 0) {
            return new EmptyFrame(0);
        } else if (tv != null && reader.peekTimestamp() == -1 && skipped) {
            return new EmptyFrame(tv.getTime());
        }
        skipped = true;
        
        return tv;
    }

    public void close() {
        reader.close();
    }
}
