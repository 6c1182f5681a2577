/*
 * Frame source that passes timing and close straight to the inner source, but stores each non-null
 * frame it returns as the overlayFrame of the object two owners above the wrapping
 * ZoomAnimationSource.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;

class FrameWrapper implements FrameSource2 {
    final FrameSource2 inner;
    final ZoomAnimationSource outer;

    FrameWrapper(ZoomAnimationSource outer, FrameSource2 inner) {
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public long getNextTime() {
        return inner.getNextTime();
    }

    @Override
    public MediaFrame nextFrame() {
        // Assumes inner yields LazyZoomedFrame; a null end-of-stream leaves the stored frame in place.
        LazyZoomedFrame next = (LazyZoomedFrame) inner.nextFrame();
        if (next != null) outer.owner.owner.overlayFrame = next;
        return next;
    }

    @Override
    public void close() {
        inner.close();
    }
}
