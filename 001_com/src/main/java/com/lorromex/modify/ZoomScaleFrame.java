/*
 * Wraps the cursor-annotation reader and stores each non-null frame as the editor's overlayFrame
 * before returning it; the cast requires LazyZoomedFrame values.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ZoomScaleFrame implements FrameSource2 {
    final ZoomScaleFrameSource owner;
    final FrameSource2 frame;

    ZoomScaleFrame(ZoomScaleFrameSource owner, FrameSource2 frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public long peekTimestamp() {
        return frame.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        LazyZoomedFrame tv = (LazyZoomedFrame)frame.nextFrame();
        if (tv != null) {
            owner.owner.zoomEditor.overlayFrame = tv;
        }
        return tv;
    }

    @Override
    public void close() {
        frame.close();
    }
}
