package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;

class TrimmedTrackSource implements TimedValueSource<FrameSource2> {

    final TrimmedTrack trimmedTrack;

    TrimmedTrackSource(TrimmedTrack track) {
        this.trimmedTrack = track;
    }

    @Override
    public FrameSource2 valueAt(long time) {
        // Uses the delegate's provider, not this track's, and caps the clip at the trimmed
        // duration.
        FrameSource2 clip = (FrameSource2) trimmedTrack.delegate.getVideoProvider().valueAt(time);
        // wrap clip and make sure we end at exactly the right moment
        return new LimitedFrameSource(clip, trimmedTrack.getDuration());
    }

}
