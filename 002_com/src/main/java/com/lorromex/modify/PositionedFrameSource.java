/*
 * The frame track of the raw capture. A time within the frame file's duration opens a reader at
 * that time, wrapped in an OffsetFrameSource. A time after the last frame but within the longer
 * total length opens the reader at the last frame and steps it forward up to the total length.
 */
package com.lorromex.modify;

import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.MediaInfo;
import com.lorromex.PositionStepper;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

class PositionedFrameSource
implements TimedLookup {
    final MediaInfo info;
    final long totalLength;
    final String path;
    final ModifiedMediaSource mediaSource;

    PositionedFrameSource(ModifiedMediaSource modifiedMediaSource, MediaInfo info, long totalLength, String path) {
        this.mediaSource = modifiedMediaSource;
        this.info = info;
        this.totalLength = totalLength;
        this.path = path;
    }

    public FrameSource2 valueAt(long t) {
        // Example: frames last 10000 ms and the total is 12000. t=11000 takes this branch; t=13000
        // falls through to a reader opened at 13000.
        if (t > this.info.durationMs && t <= this.totalLength) {
            Log.debug((Object)("Position is after last frame but under total duration so doing one and done: " + t + " -> " + this.info.durationMs + " (" + this.totalLength + ")"));
            FrameFileReader reader = new FrameFileReader(this.path, this.info.durationMs);
            return new PositionStepper(reader, t, this.totalLength);
        }
        FrameFileReader reader = new FrameFileReader(this.path, t);
        return new OffsetFrameSource(this, t, reader);
    }
}
