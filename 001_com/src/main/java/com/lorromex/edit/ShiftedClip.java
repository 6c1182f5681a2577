/*
 * Wraps a clip so that its last frame lands at the delegate's full duration. When the clip runs
 * out, the last frame is returned once more with its time moved to that duration, and
 * peekTimestamp reports that time in advance.
 */
package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ShiftedClip implements FrameSource2 {

    final ShiftedTrackSource shiftedTrackSource;
    final FrameSource2 clip;
    TimedValue cached;


    ShiftedClip(ShiftedTrackSource shiftedTrackSource, FrameSource2 clip) {
        this.shiftedTrackSource = shiftedTrackSource;
        this.clip = clip;
        this.cached = null;
    }

    @Override
    public long peekTimestamp() {
        // Example: with a duration of 10000 and a last frame at 9960, once the clip ends peek
        // returns 10000 and nextFrame returns the frame moved to 10000. The following call then
        // finds the cached time equal to the duration and returns null.
        if (clip.peekTimestamp() == -1 && cached != null && cached.getTime() != shiftedTrackSource.shiftedTrack.delegate.getDuration()) {
            return shiftedTrackSource.shiftedTrack.delegate.getDuration();
        }

        return clip.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue tv = clip.nextFrame();
        if (tv == null && cached != null) {
            // shift it to be the same as the original duration
            if (cached.getTime() != shiftedTrackSource.shiftedTrack.delegate.getDuration()) {
                tv = cached.withTime(shiftedTrackSource.shiftedTrack.delegate.getDuration());
            }
        }
        cached = tv;

        return tv;
    }

    @Override
    public void close() {
        cached = null;
        clip.close();
    }

}
