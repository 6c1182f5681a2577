/*
 * Wraps a zoom-tracking frame reader and stores each frame pulled from it as the editor's
 * sourceFrame. A frame whose time differs from currentZoomStartMS clears the editor's currentZoom.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ZoomPanFrame implements FrameSource2 {
    final ZoomPanFrameSource owner;
    final FrameSource2 frame;

    ZoomPanFrame(ZoomPanFrameSource owner, FrameSource2 frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public long peekTimestamp() {
        return frame.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        // The cast needs the wrapped reader to yield LazyZoomedFrame values; a null frame leaves
        // the editor untouched.
        LazyZoomedFrame tv = (LazyZoomedFrame)frame.nextFrame();
        if (tv != null) {
            owner.owner.zoomEditor.sourceFrame = tv;
            if (owner.owner.zoomEditor.currentZoomStartMS != tv.getTime()) {
                owner.owner.zoomEditor.currentZoom = null;
            }
        }
        return tv;
    }

    @Override
    public void close() {
        frame.close();
    }
}
