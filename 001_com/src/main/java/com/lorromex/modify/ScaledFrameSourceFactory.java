/*
 * Wraps each frame source from the wrapped factory in a ZoomedMouseFrameReader. That reader reads
 * this factory's context zoom settings and uses size for mouse frames that carry no size.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

import java.awt.Dimension;

class ScaledFrameSourceFactory implements TimedValueSource {

    final TimedValueSource source;
    /**
     * The reader uses this size only when a mouse frame has no size of its own.
     */
    final Dimension size;
    final ModifiedMedia context;

    ScaledFrameSourceFactory(final ModifiedMedia context,
                             final TimedValueSource source,
                             final Dimension size){
        super();
        this.context = context;
        this.source = source;
        this.size = size;
    }

    public FrameSource2 createFrameSource(final long position) {
        final FrameSource2 frames = (FrameSource2)this.source.valueAt(position);
        return new ZoomedMouseFrameReader(this, frames);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createFrameSource(timestamp);
    }
}
