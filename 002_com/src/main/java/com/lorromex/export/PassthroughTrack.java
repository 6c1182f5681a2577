/*
 * Wraps a lookup and returns its value unchanged, cast to FrameSource2. ExportPipeline uses it for
 * the scaled reader, which gets no caption overlay.
 */
package com.lorromex.export;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class PassthroughTrack implements TimedLookup
{
    final TimedLookup track;
    final ExportPipeline pipeline;

    PassthroughTrack(ExportPipeline pipeline, TimedLookup track)
    {
        this.pipeline = pipeline;
        this.track = track;
    }

    @Override
    public FrameSource2 valueAt(long position)
    {
        return (FrameSource2)track.valueAt(position);
    }
}
