/*
 * Opens the context's placeholder frame source at a position. For positions past the last webcam
 * frame but within the total duration, it reuses the last frame instead.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.FrameStats;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;

class WebCamTailSourceFactory implements TimedValueSource
{
    final FrameStats range;
    final long duration;
    final ModifiedMedia context;

    WebCamTailSourceFactory(final ModifiedMedia context, final FrameStats range, final long duration) {
        super();
        this.context = context;
        this.range = range;
        this.duration = duration;
    }

    public FrameSource2 createSource(final long position) {
        // With frames through 6000 and a duration of 9000, position 7000 takes this branch, while
        // positions 6000 and 9500 fall through.
        if (position > this.range.durationMS && position <= this.duration) {
            Logger3.log("Position is after last web cam frame but under total duration so doing one and done: "
                    + position + " -> " + this.range.durationMS + " (" + this.duration
                    + ")");
            // The source is opened at the last frame's time and handed to SingleFrameSource
            // together with the requested position.
            return new SingleFrameSource((FrameSource2) this.context.placeholderSource.valueAt(this.range.durationMS), position);
        }
        // Positions past the duration also reach this line and open the source at that position.
        return (FrameSource2) this.context.placeholderSource.valueAt(position);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createSource(timestamp);
    }
}
