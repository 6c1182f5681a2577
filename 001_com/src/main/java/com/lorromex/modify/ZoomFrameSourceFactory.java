/*
 * For each requested position, opens a frame source from the wrapped factory and wraps it in a
 * ZoomFrameReader. That reader reads the zoom settings from this factory's context as frames are
 * read.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ZoomFrameSourceFactory  implements TimedValueSource
{
    final TimedValueSource source;
    final ModifiedMedia context;

    ZoomFrameSourceFactory(final ModifiedMedia context,
                           final TimedValueSource source) {
        super();
        this.context = context;
        this.source = source;
    }

    public FrameSource2 createFrameSource(final long position) {
        // The cast requires the wrapped factory to yield a FrameSource2 here.
        final FrameSource2 frames = (FrameSource2)this.source.valueAt(position);
        return new ZoomFrameReader(this, frames);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createFrameSource(timestamp);
    }
}
