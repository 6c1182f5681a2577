/*
 * Passes frames through from a source, giving each a value transformed by the owner within the
 * owner's rectangle while keeping its time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ZoomedFrame implements FrameSource2 {
    final FrameSource2 source;
    final ZoomTransformFrameSource owner;

    ZoomedFrame(ZoomTransformFrameSource owner, FrameSource2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public long peekTimestamp() {
        // A peek reports the source's next timestamp without transforming anything.
        return this.source.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue base = this.source.nextFrame();
        // A null frame ends the stream and passes through unchanged.
        if (base == null) {
            return base;
        }
        else if (base instanceof LazyZoomedFrame) {
            // A LazyZoomedFrame is returned as it is, without the transform.
            return base;
        }
        return base.withValue(this.owner.transform.transform(base.getValue(), this.owner.rectangle), base.getTime());
    }

    @Override
    public void close() {
        this.source.close();
    }
}
