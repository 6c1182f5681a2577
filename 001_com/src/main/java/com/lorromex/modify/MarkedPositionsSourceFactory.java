/*
 * For each requested position, opens a frame source from the wrapped factory and wraps it in an
 * AnnotatedFrameSource. The wrapper is given the mark positions, the same position, and the
 * context's temp directory and recording name. Because valueAt forwards to createSource, a new
 * wrapper is built on every call.
 */
package com.lorromex.modify;

import com.lorromex.AnnotatedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class MarkedPositionsSourceFactory implements TimedValueSource
{
    final TimedValueSource source;
    final MarkPositions positions;
    final ModifiedMedia context;

    MarkedPositionsSourceFactory(final ModifiedMedia context,
                                 final TimedValueSource source,
                                 final MarkPositions positions) {
        super();
        this.context = context;
        this.source = source;
        this.positions = positions;
    }

    public FrameSource2 createSource(final long position) {
        // The cast requires the wrapped factory to return a FrameSource2 for this position, and
        // anything else fails with a ClassCastException.
        final FrameSource2 frames = (FrameSource2)this.source.valueAt(position);
        return new AnnotatedFrameSource(frames, this.positions, position,
                this.context.selections.getTmpDir(), this.context.recordingName);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createSource(timestamp);
    }
}
