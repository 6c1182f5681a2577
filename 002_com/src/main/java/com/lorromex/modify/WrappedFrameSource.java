/*
 * Frame source that passes timing and closing straight to a zoom frame source. As each frame is
 * read, it stores that frame as the source frame on the object reached through owner.owner.owner.
 * It also clears the cached zoom there when the frame's time differs from that zoom's start time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MediaFrame;

class WrappedFrameSource implements FrameSource2 {

    private final ZoomPositionSource owner;

    private final FrameSource2 source;

    WrappedFrameSource(final ZoomPositionSource owner, final FrameSource2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public long getNextTime() {
        return source.getNextTime();
    }

    @Override
    public MediaFrame nextFrame() {
        // The wrapped source must yield LazyZoomedFrame; any other frame type throws
        // ClassCastException.
        LazyZoomedFrame frame = (LazyZoomedFrame) source.nextFrame();

        if (frame != null) {
            owner.owner.owner.sourceFrame = frame;
            // On a mismatch the cached zoom belongs to another frame, so it is dropped instead of
            // being reused.
            if (owner.owner.owner.currentZoomStartMS != frame.getTime()) {
                owner.owner.owner.currentZoom = null;
            }
        }

        return frame;
    }

    @Override
    public void close() {
        source.close();

    }

}
