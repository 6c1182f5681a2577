package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ShiftedTrackSource implements TimedValueSource<FrameSource2> {

    final ShiftedTrack shiftedTrack;

    ShiftedTrackSource(ShiftedTrack track) {
        this.shiftedTrack = track;
    }

    @Override
    public FrameSource2 valueAt(long time) {
        // Reads from the delegate's provider rather than this config's, so the shifted source
        // never wraps itself.
        FrameSource2 clip = (FrameSource2) shiftedTrack.delegate.getVideoProvider().valueAt(time);
        // wrap clip and make sure we end at exactly the right moment
        return new ShiftedClip(this, clip);
    }

}
