/*
 * Caps each audio reader from the delegate's cursor provider at the trimmed track's duration,
 * which is the delegate's duration minus one frame interval.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class TrimmedSampleSource implements TimedValueSource<AudioSource2> {

    final TrimmedTrack trimmedTrack;
    final TimedValueSource<AudioSource2> source;

    TrimmedSampleSource(TrimmedTrack track, TimedValueSource<AudioSource2> src) {
        this.trimmedTrack = track;
        this.source = src;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        // Unlike DelayedSource, the request time is not subtracted, so every reader gets the same
        // limit.
        AudioSource2 clip = source.valueAt(time);
        // wrap clip and make sure we end at exactly the right moment
        return new CapturedAudioReaderLimited(clip, trimmedTrack.getDuration());
    }


}
