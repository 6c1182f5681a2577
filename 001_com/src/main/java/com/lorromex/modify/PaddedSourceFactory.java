/*
 * Opens the context's default frame source at a position, with a special case for positions past
 * the last frame but within the total duration.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.FrameStats;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;

class PaddedSourceFactory implements TimedValueSource {
    final FrameStats range;
    final long duration;
    final ModifiedMedia context;

    PaddedSourceFactory(final ModifiedMedia context, final FrameStats range, final long duration) {
        super();
        this.context = context;
        this.range = range;
        this.duration = duration;
    }

    public FrameSource2 createSource(final long position) {
        // With frames through 8000 and a duration of 10000, position 9000 takes this branch, while
        // positions 8000 and 10001 do not.
        if (position > this.range.durationMS && position <= this.duration) {
            Logger3.log("Position is after last frame but under total duration so doing one and done: "
                    + position + " -> " + this.range.durationMS + " (" + this.duration + ")");
            // The source is opened at the last frame's time and handed to FrameSequenceSource
            // together with the requested position and the total duration.
            return new FrameSequenceSource((FrameSource2) this.context.defaultFramesSource.valueAt(this.range.durationMS), position, this.duration);
        }
        final FrameSource2 frameReader = (FrameSource2) this.context.defaultFramesSource.valueAt(position);
        // In every other case, PaddedFrameReader stamps the first frame with the requested
        // position.
        return new PaddedFrameReader(this, position, frameReader);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createSource(timestamp);
    }
}
