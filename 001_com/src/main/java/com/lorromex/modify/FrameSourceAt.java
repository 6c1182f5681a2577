package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;

/**
 * Reads the recording's frames from the given time (capped at the frames duration), limited to the frames duration.
 */
class FrameSourceAt implements TimedValueSource {
    final ModifiedMedia media;

    FrameSourceAt(ModifiedMedia media) {
        this.media = media;
    }

    /**
     * Times past the frames duration clamp to that duration, and the reader is limited to it, the
     * last frame (at that duration) kept: LimitedFrameSource ends before its limit.
     */
    public FrameSource2 frameAt(long time) {
        return new LimitedFrameSource(
                FrameReaderFactory.openReader(this.media.selections.getTmpDir(), this.media.recordingName, Math.min(time, this.media.framesDetails.durationMS)),
                this.media.framesDetails.durationMS + 1);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
