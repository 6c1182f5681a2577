/*
 * Caps each frame clip from the delegate's audio provider at the trimmed track's duration, which
 * is the delegate's duration minus one frame interval.
 */
package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;

class TrimmedAudioSource implements TimedValueSource<FrameSource2> {

    final TrimmedTrack trimmedTrack;
    final TimedValueSource<FrameSource2> source;

    TrimmedAudioSource(TrimmedTrack track, TimedValueSource<FrameSource2> src) {
        this.trimmedTrack = track;
        this.source = src;
    }

    @Override
    public FrameSource2 valueAt(long time) {
        // The same duration is passed whatever time is requested, and it is read from the trimmed
        // track on every call.
        FrameSource2 clip = source.valueAt(time);
        // wrap clip and make sure we end at exactly the right moment
        return new LimitedFrameSource(clip, trimmedTrack.getDuration());
    }


}
