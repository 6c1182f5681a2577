package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.Frame2;

class WrappedFrameSource implements FrameSource2 {

    private final ZoomSource owner;

    private final FrameSource2 source;

    WrappedFrameSource(final ZoomSource owner, final FrameSource2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public long getNextTime() {
        return source.getNextTime();
    }

    @Override
    public Frame2 nextFrame() {
        // The wrapped source must yield ZoomedFrame2; any other frame type throws
        // ClassCastException.
        ZoomedFrame2 frame = (ZoomedFrame2) source.nextFrame();

        if (frame != null) {
            // Records the latest zoom frame. A pending seek is cleared once a frame with a
            // different time arrives. A null frame changes nothing.
            owner.owner.owner.lastZoomFrame = frame;
            if (owner.owner.owner.lastFrameTime != frame.getTime()) {
                owner.owner.owner.pendingSeek = null;
            }
        }

        return frame;
    }

    @Override
    public void close() {
        source.close();

    }

}
