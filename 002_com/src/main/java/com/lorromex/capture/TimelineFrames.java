/*
 * Builds a frame source for a timeline time. The scaled reader is wrapped to skip cut marks
 * starting at the controller's cut-free mapping of the time, then limited to the duration less the
 * marks. For example, 60000 ms with 5000 ms of marks caps at 55000.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.MarkSkippingFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

class TimelineFrames implements TimedLookup {
    final PlaybackController owner;

    TimelineFrames(PlaybackController controller) {
        owner = controller;
    }

    public FrameSource2 valueAt(long time) {
        return new TimeLimitedFrameSource(new MarkSkippingFrameSource(new ScaledFrameReader(this), owner.mapToCutFree(time), owner.owner.marks), owner.owner.durationMS - owner.owner.marks.getTotalLength());
    }
}
