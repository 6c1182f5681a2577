/*
 * Timed lookup that, for each time, wraps the source's frames in a ZoomFrameSource driven by the
 * owner's zoom marks, then in a frame-tracking wrapper.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.ZoomFrameSource;

class ZoomPositionSource implements TimedLookup {

    final PlaybackControl owner;

    private final TimedLookup source;

    ZoomPositionSource(final PlaybackControl owner, final TimedLookup source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public FrameSource2 valueAt(long time) {
        // A renderer is built from the marks' meta info on every call, so later meta info changes
        // affect the next lookup.
        ZoomRenderer renderer = new ZoomRenderer((ZoomInfo) owner.owner.zoomMarks.getMetaInfo());
        ZoomFrameSource zoomFrame = new ZoomFrameSource((FrameSource2) source
                .valueAt(time), time, owner.owner.zoomMarks, renderer);

        return new WrappedFrameSource(this, zoomFrame);
    }

}
