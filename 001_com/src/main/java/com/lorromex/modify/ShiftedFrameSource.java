/*
 * Opens frames from another source at the requested time plus offset, with OffsetFrameSource
 * moving their timestamps by minus the offset, so callers see the range as if it started at zero.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

/**
 * Shifts the source so that time zero is at the offset, limited to the given length.
 */
class ShiftedFrameSource implements TimedValueSource {
    final TimedValueSource source;
    final long offset;
    final long length;
    final ModifiedMedia media;

    ShiftedFrameSource(ModifiedMedia media, TimedValueSource source, long offset, long length) {
        this.media = media;
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    public FrameSource2 frameAt(long time) {
        // For example, offset 2000 and time 100 open the source at 2100. Unlike
        // ShiftedAudioSource, the limit here is the full length whatever the requested time.
        return new LimitedFrameSource(new OffsetFrameSource((FrameSource2) this.source.valueAt(time + this.offset), -this.offset), this.length);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
