/*
 * Opens the wrapped source at a time and hands it back as a ZoomedFrame, which applies this
 * object's transform and rectangle to each frame as it is read.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

import java.awt.Rectangle;

class ZoomTransformFrameSource implements TimedValueSource {
    final TimedValueSource source;
    final ZoomTransform transform;
    final Rectangle rectangle;
    final ModifiedMedia media;

    ZoomTransformFrameSource(ModifiedMedia media, TimedValueSource source, ZoomTransform transform, Rectangle rectangle) {
        this.media = media;
        this.source = source;
        this.transform = transform;
        this.rectangle = rectangle;
    }

    public FrameSource2 frameAt(long time) {
        FrameSource2 action = (FrameSource2) this.source.valueAt(time);
        // Every reader it opens shares the same transform and rectangle.
        return new ZoomedFrame(this, action);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
