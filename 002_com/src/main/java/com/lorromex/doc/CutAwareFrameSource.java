/*
 * Returns, for a time, an empty frame source when the marks reached through the owning listener
 * hold a mark at that time, and otherwise a modified event stream built from this lookup and the
 * time.
 */
package com.lorromex.doc;

import com.lorromex.EmptyFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.modify.ZoomInfo;

class CutAwareFrameSource implements TimedLookup {
    final ZoomInfo zoomInfo;
    final DocEventListener owner;

    CutAwareFrameSource(DocEventListener listener, ZoomInfo zoomInfo) {
        owner = listener;
        this.zoomInfo = zoomInfo;
    }

    @Override
    public FrameSource2 valueAt(long timeMS) {
        return owner.owner.marks.getMarkAt(timeMS) != null ?
                new EmptyFrameSource() : new ModifiedEventStream(this, timeMS);
    }
}
